/*
 * Builds the app's object graph with Dagger and Hilt. One root component creates and caches the
 * app-wide services. A chain of child components for retained activity state, activities,
 * fragments, views, services and ViewModels hangs off the root, and each child keeps references to
 * its parents. Control enters through builder(), whose build() needs an ApplicationContextModule
 * and returns the root; Hilt's Android entry points then ask each component for the builder one
 * level down. Shared objects come from id-keyed SwitchingProviders behind DoubleCheck, so each is
 * made once on first use, while repositories, use cases and ViewModels are rebuilt from those
 * shared pieces on every request.
 */
package com.brivador.android.modules.applicationStartUp;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.gson.Gson;
import com.intuit.payroll.PayrollManager;
import com.intuit.payroll.data.repository.IPayrollRepository;
import com.intuit.payroll.data.repository.PayrollRepository;
import com.intuit.payroll.data.repository.dataSources.local.IPayrollLocalCache;
import com.intuit.payroll.data.repository.dataSources.local.PayrollLocalDataSource;
import com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences;
import com.intuit.payroll.data.repository.dataSources.mock.PayrollMockDataSource;
import com.intuit.payroll.data.repository.dataSources.remote.PayrollGraphQLClient;
import com.intuit.payroll.data.repository.dataSources.remote.PayrollRemoteDataSource;
import com.intuit.payroll.di.PayrollProvidesModule;
import com.intuit.payroll.di.PayrollProvidesModule_ProvideGraphQLClientFactory;
import com.intuit.payroll.di.PayrollProvidesModule_ProvideMockUtilsFactory;
import com.intuit.payroll.di.PayrollProvidesModule_ProvidePayrollLocalCacheFactory;
import com.intuit.payroll.di.PayrollProvidesModule_ProvidePayrollLocalPreferencesFactory;
import com.intuit.payroll.di.PayrollProvidesModule_ProvidePayrollManagerFactory;
import com.intuit.payroll.domain.BenefitsUseCase;
import com.intuit.payroll.domain.CompareNetPayUseCase;
import com.intuit.payroll.domain.GetAllCategoriesUseCase;
import com.intuit.payroll.domain.GetCategoryContentDescriptionValueUseCase;
import com.intuit.payroll.domain.GetCategoryNameUseCase;
import com.intuit.payroll.domain.GetCategoryValueUseCase;
import com.intuit.payroll.domain.GetWorkerDataUseCase;
import com.intuit.payroll.domain.ISelfSetupUseCase;
import com.intuit.payroll.domain.LatestPaycheckDateUseCase;
import com.intuit.payroll.domain.LatestPaycheckHoursWorkedUseCase;
import com.intuit.payroll.domain.LatestPaycheckIdUseCase;
import com.intuit.payroll.domain.LatestPaycheckInsightDateUseCase;
import com.intuit.payroll.domain.LatestPaycheckInsightGetIdUseCase;
import com.intuit.payroll.domain.LatestPaycheckInsightHoursWorkedUseCase;
import com.intuit.payroll.domain.LatestPaycheckInsightNetPayUseCase;
import com.intuit.payroll.domain.LatestPaycheckInsightUseCases;
import com.intuit.payroll.domain.LatestPaycheckNetPayUseCase;
import com.intuit.payroll.domain.LatestPaycheckPayPeriodUseCase;
import com.intuit.payroll.domain.LatestPaycheckUseCases;
import com.intuit.payroll.domain.PaycheckDetailsChartDeductionsUseCases;
import com.intuit.payroll.domain.PaycheckDetailsChartGrossPayUseCases;
import com.intuit.payroll.domain.PaycheckDetailsChartNetPayUseCases;
import com.intuit.payroll.domain.PaycheckDetailsChartTaxesUseCases;
import com.intuit.payroll.domain.PaycheckDetailsChartTextUseCases;
import com.intuit.payroll.domain.PaycheckDetailsChartUseCases;
import com.intuit.payroll.domain.PaycheckDetailsEarningsUseCase;
import com.intuit.payroll.domain.PaycheckDetailsEmpContributionUseCase;
import com.intuit.payroll.domain.PaycheckDetailsGetYearUseCases;
import com.intuit.payroll.domain.PaycheckDetailsMemoUseCase;
import com.intuit.payroll.domain.PaycheckDetailsPaycheckInfoUseCase;
import com.intuit.payroll.domain.PaycheckDetailsTitleUseCase;
import com.intuit.payroll.domain.PaycheckDetailsUseCases;
import com.intuit.payroll.domain.PaycheckDownloadInfoUseCase;
import com.intuit.payroll.domain.PaycheckGetDeductionNameUseCase;
import com.intuit.payroll.domain.SelfSetupUseCase;
import com.intuit.payroll.domain.SortRecentPaychecksUseCase;
import com.intuit.payroll.domain.TrendsChartUseCases;
import com.intuit.payroll.domain.TrendsGetConsolidatedDataByMonth;
import com.intuit.payroll.domain.TrendsGetDataPoint;
import com.intuit.payroll.domain.TrendsGetMaxValue;
import com.intuit.payroll.domain.TrendsGetYAxisLines;
import com.intuit.payroll.earlyWageAccess.view.fragment.EWAHandShakeFragment;
import com.intuit.payroll.payrollAgent.data.PayrollAgentMockDataSource;
import com.intuit.payroll.payrollAgent.data.PayrollAgentRemoteDataSource;
import com.intuit.payroll.payrollAgent.data.PayrollAgentRepository;
import com.intuit.payroll.payrollAgent.data.PayrollAgentRetrofitApi;
import com.intuit.payroll.payrollAgent.di.AgentProvidesModule;
import com.intuit.payroll.payrollAgent.di.AgentProvidesModule_ProvideRetrofitClientFactory;
import com.intuit.payroll.payrollAgent.domain.GetChatMessagesUseCase;
import com.intuit.payroll.payrollAgent.domain.GetConversationInfoUseCase;
import com.intuit.payroll.payrollAgent.domain.TranslateResponseUseCase;
import com.intuit.payroll.payrollAgent.ui.PayrollAgentViewModel;
import com.intuit.payroll.payrollAgent.ui.PayrollAgentViewModel_HiltModules_KeyModule_ProvideFactory;
import com.intuit.payroll.ui.viewModels.BenefitsV2ViewModel;
import com.intuit.payroll.ui.viewModels.BenefitsV2ViewModel_HiltModules_KeyModule_ProvideFactory;
import com.intuit.payroll.ui.viewModels.LatestPaycheckViewModel;
import com.intuit.payroll.ui.viewModels.LatestPaycheckViewModel_HiltModules_KeyModule_ProvideFactory;
import com.intuit.payroll.ui.viewModels.NativePaycheckListViewModel;
import com.intuit.payroll.ui.viewModels.NativePaycheckListViewModel_HiltModules_KeyModule_ProvideFactory;
import com.intuit.payroll.ui.viewModels.PaycheckDetailsViewModel;
import com.intuit.payroll.ui.viewModels.PaycheckDetailsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.intuit.payroll.ui.viewModels.TimeOffViewModel;
import com.intuit.payroll.ui.viewModels.TimeOffViewModel_HiltModules_KeyModule_ProvideFactory;
import com.intuit.payroll.ui.viewModels.TrendsViewModel;
import com.intuit.payroll.ui.viewModels.TrendsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.intuit.payroll.ui.viewModels.TurboTaxViewModel;
import com.intuit.payroll.ui.viewModels.TurboTaxViewModel_HiltModules_KeyModule_ProvideFactory;
import com.intuit.payroll.ui.views.fragments.BenefitsV2Fragment;
import com.intuit.payroll.ui.views.fragments.LatestPaycheckFragment;
import com.intuit.payroll.ui.views.fragments.PaycheckDetailsFragment;
import com.intuit.payroll.ui.views.fragments.PaycheckListFragment;
import com.intuit.payroll.ui.views.fragments.PaycheckTrendsFragment;
import com.intuit.payroll.ui.views.fragments.TimeOffFragment;
import com.intuit.payroll.ui.views.fragments.TurboTaxBypFragment;
import com.intuit.payroll.ui.views.fragments.TurboTaxIpdFragment;
import com.intuit.payroll.utils.PayrollMockUtils;
import com.intuit.payroll.utils.PayrollNativeAnalyticsHelper;
import com.intuit.payroll.webview.SelfSetupCompletionFragment;
import com.intuit.payroll.webview.SelfSetupResumeCardFragment;
import com.intuit.payroll.webview.SelfSetupViewModel;
import com.intuit.payroll.webview.SelfSetupViewModel_HiltModules_KeyModule_ProvideFactory;
import com.intuit.payroll.webview.SelfSetupWebViewFragment;
import com.intuit.workforcecommons.AppFabricSandbox;
import com.intuit.workforcecommons.auth.Auth;
import com.intuit.workforcecommons.capabilities.GetRolesUseCase;
import com.intuit.workforcecommons.di.CommonProvidesModule;
import com.intuit.workforcecommons.di.CommonProvidesModule_ProvideAppFabricSandboxFactory;
import com.intuit.workforcecommons.di.CommonProvidesModule_ProvideAuthFactory;
import com.intuit.workforcecommons.di.CommonProvidesModule_ProvideContextFactory;
import com.intuit.workforcecommons.di.CommonProvidesModule_ProvideDispatcherFactory;
import com.intuit.workforcecommons.di.CommonProvidesModule_ProvideGsonFactory;
import com.intuit.workforcecommons.di.CommonProvidesModule_ProvideIdentityApiServiceFactory;
import com.intuit.workforcecommons.di.CommonProvidesModule_ProvideIdentityLocalCacheFactory;
import com.intuit.workforcecommons.di.CommonProvidesModule_ProvideLoggerFactory;
import com.intuit.workforcecommons.identity.data.IdentityRepositoryImpl;
import com.intuit.workforcecommons.identity.data.local.IdentityLocalCache;
import com.intuit.workforcecommons.identity.data.remote.IdentityApiService;
import com.intuit.workforcecommons.identity.domain.GetUserProfilesUseCase;
import com.intuit.workforcecommons.logging.WLog;
import com.brivador.android.modules.capabilities.SyncInProgressFragment;
import com.brivador.android.modules.capabilities.SyncInProgressFragment_MembersInjector;
import com.brivador.android.modules.capabilities.SyncInProgressManager;
import com.brivador.android.modules.expensesIntegration.fragments.ExpensesTabFragment;
import com.brivador.android.modules.navigation.TSMNavigationController;
import com.brivador.android.modules.navigation.TSMTabBarController;
import com.brivador.android.modules.navigation.TSMTabBarController_MembersInjector;
import com.brivador.android.modules.navigation.BrivaDorActivity;
import com.brivador.android.modules.payrollIntegration.fragments.BenefitsContainerFragment;
import com.brivador.android.modules.payrollIntegration.fragments.MoneyFragment;
import com.brivador.android.modules.payrollIntegration.fragments.PaycheckDetailsContainerFragment;
import com.brivador.android.modules.payrollIntegration.fragments.PayrollAgentIntegrationFragment;
import com.brivador.android.modules.payrollIntegration.fragments.PayrollTimeOffFragment;
import com.brivador.android.modules.payrollIntegration.viewModels.PayrollContainerViewModel;
import com.brivador.android.modules.payrollIntegration.viewModels.PayrollContainerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.brivador.android.modules.profile.ProfileComposeFragment;
import com.brivador.android.modules.profile.ProfileComposeFragment_MembersInjector;
import com.brivador.android.modules.realm.RealmModule;
import com.brivador.android.modules.realm.RealmModule_ProvideRealmServiceViewModelFactory;
import com.brivador.android.modules.realm.RealmServiceViewModel;
import com.brivador.android.modules.realm.RealmServiceViewModel_HiltModules_KeyModule_ProvideFactory;
import com.brivador.android.rtb.modules.more.MoreFragment;
import com.brivador.android.rtb.modules.more.MoreFragment_MembersInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Holds no state of its own. Callers use only the static builder() entry and the nested component
 * classes, and the private constructor keeps this outer class from being instantiated.
 */
public final class DaggerBrivaDorMobile_HiltComponents_SingletonC {
  private DaggerBrivaDorMobile_HiltComponents_SingletonC() {
  }

  /**
   * Each call starts a new Builder. Calling build() on two builders gives two independent roots
   * that share no cached instance, so a second root would have its own logger, Auth, caches and
   * sync manager.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the five module instances before the root is created. Each setter rejects null with
   * the NullPointerException thrown by Preconditions.checkNotNull. A second call to the same
   * setter replaces the module stored by the first.
   */
  public static final class Builder {
    private AgentProvidesModule agentProvidesModule;

    private ApplicationContextModule applicationContextModule;

    private CommonProvidesModule commonProvidesModule;

    private PayrollProvidesModule payrollProvidesModule;

    private RealmModule realmModule;

    private Builder() {
    }

    /**
     * A module passed here is used instead of the default that build() would otherwise create with
     * new AgentProvidesModule(); the other module setters below follow the same pattern.
     */
    public Builder agentProvidesModule(AgentProvidesModule agentProvidesModule) {
      this.agentProvidesModule = Preconditions.checkNotNull(agentProvidesModule);
      return this;
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder commonProvidesModule(CommonProvidesModule commonProvidesModule) {
      this.commonProvidesModule = Preconditions.checkNotNull(commonProvidesModule);
      return this;
    }

    /**
     * Checks the argument for null and then discards it. The builder has no field for this module,
     * so apart from that null check the call has no effect on the component it builds.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    public Builder payrollProvidesModule(PayrollProvidesModule payrollProvidesModule) {
      this.payrollProvidesModule = Preconditions.checkNotNull(payrollProvidesModule);
      return this;
    }

    public Builder realmModule(RealmModule realmModule) {
      this.realmModule = Preconditions.checkNotNull(realmModule);
      return this;
    }

    /**
     * Of the five modules, only the application context module is required, because the Context
     * and Application bindings come from it and it has no default. checkBuilderRequirement throws
     * IllegalStateException when it was never set. The other four modules fall back to new
     * instances made with their no-argument constructors. The modules are then handed to
     * SingletonCImpl in its parameter order: agent, context, common, payroll, realm.
     */
    public BrivaDorMobile_HiltComponents.SingletonC build() {
      if (agentProvidesModule == null) {
        this.agentProvidesModule = new AgentProvidesModule();
      }
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (commonProvidesModule == null) {
        this.commonProvidesModule = new CommonProvidesModule();
      }
      if (payrollProvidesModule == null) {
        this.payrollProvidesModule = new PayrollProvidesModule();
      }
      if (realmModule == null) {
        this.realmModule = new RealmModule();
      }
      return new SingletonCImpl(agentProvidesModule, applicationContextModule, commonProvidesModule, payrollProvidesModule, realmModule);
    }
  }

  /**
   * Root component, one per successful Builder.build() call. It owns sixteen cached providers for
   * app-wide objects and a set of private factory methods that assemble unscoped objects from
   * them. Child components reach both through their singletonCImpl reference, which is how a
   * ViewModel or fragment ends up sharing, for example, the same Auth or sync manager as
   * everything else.
   */
  private static final class SingletonCImpl extends BrivaDorMobile_HiltComponents.SingletonC {
    private final CommonProvidesModule commonProvidesModule;

    private final ApplicationContextModule applicationContextModule;

    private final PayrollProvidesModule payrollProvidesModule;

    /**
     * Self-reference passed to every SwitchingProvider and child builder. It is set by the field
     * initializer, which runs before the constructor body, so initialize() can already hand it
     * out.
     */
    private final SingletonCImpl singletonCImpl = this;

    private final RealmModule realmModule;

    private final AgentProvidesModule agentProvidesModule;

    /**
     * These sixteen provider fields are not final because initialize() assigns them rather than
     * the declarations. Any read before initialize() returns would find null; nothing in the
     * constructor reads them.
     */
    private Provider<WLog> provideLoggerProvider;

    private Provider<PayrollMockUtils> provideMockUtilsProvider;

    private Provider<Gson> provideGsonProvider;

    private Provider<Context> provideContextProvider;

    private Provider<IPayrollLocalPreferences> providePayrollLocalPreferencesProvider;

    private Provider<AppFabricSandbox> provideAppFabricSandboxProvider;

    private Provider<IPayrollLocalCache> providePayrollLocalCacheProvider;

    private Provider<PayrollGraphQLClient> provideGraphQLClientProvider;

    private Provider<Auth> provideAuthProvider;

    private Provider<SyncInProgressManager> syncInProgressManagerProvider;

    private Provider<RealmServiceViewModel> provideRealmServiceViewModelProvider;

    private Provider<IdentityApiService> provideIdentityApiServiceProvider;

    private Provider<IdentityLocalCache> provideIdentityLocalCacheProvider;

    private Provider<PayrollManager> providePayrollManagerProvider;

    private Provider<CoroutineDispatcher> provideDispatcherProvider;

    private Provider<PayrollAgentRetrofitApi> provideRetrofitClientProvider;

    /**
     * The module fields are stored before initialize() runs. Because SwitchingProvider.get() reads
     * them from the root at call time and no get() happens during construction, every module is in
     * place before any binding is resolved.
     */
    private SingletonCImpl(AgentProvidesModule agentProvidesModuleParam,
        ApplicationContextModule applicationContextModuleParam,
        CommonProvidesModule commonProvidesModuleParam,
        PayrollProvidesModule payrollProvidesModuleParam, RealmModule realmModuleParam) {
      this.commonProvidesModule = commonProvidesModuleParam;
      this.payrollProvidesModule = payrollProvidesModuleParam;
      this.applicationContextModule = applicationContextModuleParam;
      this.realmModule = realmModuleParam;
      this.agentProvidesModule = agentProvidesModuleParam;
      initialize(agentProvidesModuleParam, applicationContextModuleParam, commonProvidesModuleParam, payrollProvidesModuleParam, realmModuleParam);

    }

    /**
     * Unscoped: each call creates a new mock data source, although the logger, mock utils and Gson
     * it receives are the cached singletons with ids 0, 1 and 2.
     */
    private PayrollMockDataSource payrollMockDataSource() {
      return new PayrollMockDataSource(provideLoggerProvider.get(), provideMockUtilsProvider.get(), provideGsonProvider.get());
    }

    /**
     * Built anew on every call over the cached sandbox (id 6) and logger (id 0). The local-cache
     * binding (id 3) and each RealmServiceViewModel construction call it.
     */
    private GetWorkerDataUseCase getWorkerDataUseCase() {
      return new GetWorkerDataUseCase(provideAppFabricSandboxProvider.get(), provideLoggerProvider.get());
    }

    /**
     * Each call creates a new wrapper around the single cached IPayrollLocalCache, so every local
     * data source works on the same cache object.
     */
    private PayrollLocalDataSource payrollLocalDataSource() {
      return new PayrollLocalDataSource(providePayrollLocalCacheProvider.get());
    }

    /**
     * Takes seven collaborators. Six are cached singletons and the analytics helper is a new
     * object each time. The cache and preferences passed here are the same instances that
     * payrollLocalDataSource() and the cache binding use.
     */
    private PayrollRemoteDataSource payrollRemoteDataSource() {
      return new PayrollRemoteDataSource(provideGraphQLClientProvider.get(), provideAuthProvider.get(), provideContextProvider.get(), provideLoggerProvider.get(), providePayrollLocalCacheProvider.get(), providePayrollLocalPreferencesProvider.get(), new PayrollNativeAnalyticsHelper());
    }

    /**
     * Each call assembles a complete repository with three new data sources. getRepo(), the Realm
     * bindings and several ViewModels therefore each get their own repository, and only the
     * singletons beneath the data sources are shared. For example, two calls produce two
     * repositories and six data-source objects, but still one GraphQL client, one Auth and one
     * local cache.
     */
    private PayrollRepository payrollRepository() {
      return new PayrollRepository(payrollMockDataSource(), payrollLocalDataSource(), payrollRemoteDataSource());
    }

    /**
     * Returns a new repository on each call, built over the cached logger, identity API service
     * (id 11) and identity cache (id 12), plus a new GetUserProfilesUseCase.
     */
    private IdentityRepositoryImpl identityRepositoryImpl() {
      return new IdentityRepositoryImpl(provideLoggerProvider.get(), provideIdentityApiServiceProvider.get(), provideIdentityLocalCacheProvider.get(), new GetUserProfilesUseCase());
    }

    /**
     * The shared Auth (id 8) is its only dependency, so every benefits use case sees the same Auth
     * object.
     */
    private BenefitsUseCase benefitsUseCase() {
      return new BenefitsUseCase(provideAuthProvider.get());
    }

    /**
     * Composes five new per-field use cases. None of them takes a dependency from this component,
     * so the result depends on nothing cached here.
     */
    private LatestPaycheckUseCases latestPaycheckUseCases() {
      return new LatestPaycheckUseCases(new LatestPaycheckPayPeriodUseCase(), new LatestPaycheckDateUseCase(), new LatestPaycheckNetPayUseCase(), new LatestPaycheckHoursWorkedUseCase(), new LatestPaycheckIdUseCase());
    }

    private SortRecentPaychecksUseCase sortRecentPaychecksUseCase() {
      return new SortRecentPaychecksUseCase(new LatestPaycheckInsightGetIdUseCase());
    }

    /**
     * The resulting object holds two separate LatestPaycheckInsightGetIdUseCase instances: one
     * nested inside the sort use case from sortRecentPaychecksUseCase() and one passed in
     * directly.
     */
    private LatestPaycheckInsightUseCases latestPaycheckInsightUseCases() {
      return new LatestPaycheckInsightUseCases(sortRecentPaychecksUseCase(), new LatestPaycheckInsightDateUseCase(), new LatestPaycheckInsightNetPayUseCase(), new LatestPaycheckInsightHoursWorkedUseCase(), new LatestPaycheckInsightGetIdUseCase());
    }

    /**
     * Receives the cached Context from id 5, which is the application context after
     * CommonProvidesModule has processed it, not an activity context.
     */
    private CompareNetPayUseCase compareNetPayUseCase() {
      return new CompareNetPayUseCase(provideContextProvider.get());
    }

    private PaycheckDetailsChartDeductionsUseCases paycheckDetailsChartDeductionsUseCases() {
      return new PaycheckDetailsChartDeductionsUseCases(new PaycheckDetailsChartGrossPayUseCases(), new PaycheckGetDeductionNameUseCase());
    }

    private PaycheckDetailsChartTaxesUseCases paycheckDetailsChartTaxesUseCases() {
      return new PaycheckDetailsChartTaxesUseCases(new PaycheckDetailsChartGrossPayUseCases());
    }

    private PaycheckDetailsChartNetPayUseCases paycheckDetailsChartNetPayUseCases() {
      // Its deductions and taxes parts come from fresh calls, so they are different objects from
      // the deductions and taxes that paycheckDetailsChartUseCases() passes alongside the net-pay
      // use case.
      return new PaycheckDetailsChartNetPayUseCases(new PaycheckDetailsChartGrossPayUseCases(), paycheckDetailsChartDeductionsUseCases(), paycheckDetailsChartTaxesUseCases());
    }

    /**
     * The only chart helper that takes the Context. It is given its own gross-pay and year
     * helpers.
     */
    private PaycheckDetailsChartTextUseCases paycheckDetailsChartTextUseCases() {
      return new PaycheckDetailsChartTextUseCases(provideContextProvider.get(), new PaycheckDetailsChartGrossPayUseCases(), new PaycheckDetailsGetYearUseCases());
    }

    /**
     * Because every helper method creates its own objects, one call yields two deductions and two
     * taxes use cases, one pair nested inside net pay and one pair passed directly. It also yields
     * six PaycheckDetailsChartGrossPayUseCases: one each in net pay, text, both deductions and
     * both taxes.
     */
    private PaycheckDetailsChartUseCases paycheckDetailsChartUseCases() {
      return new PaycheckDetailsChartUseCases(paycheckDetailsChartNetPayUseCases(), paycheckDetailsChartDeductionsUseCases(), paycheckDetailsChartTaxesUseCases(), paycheckDetailsChartTextUseCases());
    }

    private PaycheckDetailsPaycheckInfoUseCase paycheckDetailsPaycheckInfoUseCase() {
      return new PaycheckDetailsPaycheckInfoUseCase(provideLoggerProvider.get());
    }

    private PaycheckDetailsEmpContributionUseCase paycheckDetailsEmpContributionUseCase() {
      return new PaycheckDetailsEmpContributionUseCase(new PaycheckGetDeductionNameUseCase());
    }

    /**
     * Eight parts: the Context, the chart tree above, the paycheck-info use case with the shared
     * logger, an employer-contribution use case with its own deduction-name helper, and four new
     * no-argument use cases (title, earnings, memo, download). Every call rebuilds the whole tree.
     */
    private PaycheckDetailsUseCases paycheckDetailsUseCases() {
      return new PaycheckDetailsUseCases(provideContextProvider.get(), new PaycheckDetailsTitleUseCase(), paycheckDetailsChartUseCases(), new PaycheckDetailsEarningsUseCase(), paycheckDetailsPaycheckInfoUseCase(), paycheckDetailsEmpContributionUseCase(), new PaycheckDetailsMemoUseCase(), new PaycheckDownloadInfoUseCase());
    }

    private PayrollAgentMockDataSource payrollAgentMockDataSource() {
      return new PayrollAgentMockDataSource(provideContextProvider.get());
    }

    private PayrollAgentRemoteDataSource payrollAgentRemoteDataSource() {
      // Uses the cached Retrofit API (id 15), Auth and payroll preferences. The preferences object
      // is the same one the payroll remote data source and the local cache receive.
      return new PayrollAgentRemoteDataSource(provideContextProvider.get(), provideRetrofitClientProvider.get(), provideAuthProvider.get(), providePayrollLocalPreferencesProvider.get());
    }

    /**
     * Besides the agent's mock and remote sources, it embeds a full payrollRepository(). Building
     * one agent repository therefore also builds three payroll data sources.
     */
    private PayrollAgentRepository payrollAgentRepository() {
      return new PayrollAgentRepository(payrollAgentMockDataSource(), payrollAgentRemoteDataSource(), payrollRepository());
    }

    private GetConversationInfoUseCase getConversationInfoUseCase() {
      return new GetConversationInfoUseCase(provideContextProvider.get());
    }

    private TranslateResponseUseCase translateResponseUseCase() {
      return new TranslateResponseUseCase(getConversationInfoUseCase());
    }

    private GetChatMessagesUseCase getChatMessagesUseCase() {
      // The result holds two GetConversationInfoUseCase objects: one passed directly and one
      // nested inside the translate use case.
      return new GetChatMessagesUseCase(getConversationInfoUseCase(), translateResponseUseCase());
    }

    private GetCategoryNameUseCase getCategoryNameUseCase() {
      return new GetCategoryNameUseCase(provideContextProvider.get(), provideLoggerProvider.get());
    }

    private GetAllCategoriesUseCase getAllCategoriesUseCase() {
      // The category-name helper gets the Context and logger. The value and content-description
      // helpers take no arguments.
      return new GetAllCategoriesUseCase(provideContextProvider.get(), getCategoryNameUseCase(), new GetCategoryValueUseCase(), new GetCategoryContentDescriptionValueUseCase());
    }

    private TrendsGetYAxisLines trendsGetYAxisLines() {
      return new TrendsGetYAxisLines(new TrendsGetMaxValue());
    }

    private TrendsGetConsolidatedDataByMonth trendsGetConsolidatedDataByMonth() {
      return new TrendsGetConsolidatedDataByMonth(new TrendsGetDataPoint());
    }

    private TrendsChartUseCases trendsChartUseCases() {
      // Two TrendsGetMaxValue objects result from this call: one inside the y-axis helper and one
      // passed directly. Consolidation by month gets its own data-point helper.
      return new TrendsChartUseCases(trendsGetYAxisLines(), new TrendsGetMaxValue(), trendsGetConsolidatedDataByMonth());
    }

    /**
     * Creates the sixteen cached providers. A SwitchingProvider stores only its id and the root,
     * and reads the root's fields when get() runs. The statements can therefore appear in any
     * order, as long as nothing calls get() before all are assigned. Here the context (id 5) is
     * assigned before the preferences (id 4) that need it. DoubleCheck makes the first get() build
     * the object and every later get() return that same instance. The module parameters go unused
     * because the providers read the modules from the root's fields.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AgentProvidesModule agentProvidesModuleParam,
        final ApplicationContextModule applicationContextModuleParam,
        final CommonProvidesModule commonProvidesModuleParam,
        final PayrollProvidesModule payrollProvidesModuleParam, final RealmModule realmModuleParam) {
      this.provideLoggerProvider = DoubleCheck.provider(new SwitchingProvider<WLog>(singletonCImpl, 0));
      this.provideMockUtilsProvider = DoubleCheck.provider(new SwitchingProvider<PayrollMockUtils>(singletonCImpl, 1));
      this.provideGsonProvider = DoubleCheck.provider(new SwitchingProvider<Gson>(singletonCImpl, 2));
      this.provideContextProvider = DoubleCheck.provider(new SwitchingProvider<Context>(singletonCImpl, 5));
      this.providePayrollLocalPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<IPayrollLocalPreferences>(singletonCImpl, 4));
      this.provideAppFabricSandboxProvider = DoubleCheck.provider(new SwitchingProvider<AppFabricSandbox>(singletonCImpl, 6));
      this.providePayrollLocalCacheProvider = DoubleCheck.provider(new SwitchingProvider<IPayrollLocalCache>(singletonCImpl, 3));
      this.provideGraphQLClientProvider = DoubleCheck.provider(new SwitchingProvider<PayrollGraphQLClient>(singletonCImpl, 7));
      this.provideAuthProvider = DoubleCheck.provider(new SwitchingProvider<Auth>(singletonCImpl, 8));
      this.syncInProgressManagerProvider = DoubleCheck.provider(new SwitchingProvider<SyncInProgressManager>(singletonCImpl, 9));
      this.provideIdentityApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<IdentityApiService>(singletonCImpl, 11));
      this.provideIdentityLocalCacheProvider = DoubleCheck.provider(new SwitchingProvider<IdentityLocalCache>(singletonCImpl, 12));
      this.provideRealmServiceViewModelProvider = DoubleCheck.provider(new SwitchingProvider<RealmServiceViewModel>(singletonCImpl, 10));
      this.providePayrollManagerProvider = DoubleCheck.provider(new SwitchingProvider<PayrollManager>(singletonCImpl, 13));
      this.provideDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineDispatcher>(singletonCImpl, 14));
      this.provideRetrofitClientProvider = DoubleCheck.provider(new SwitchingProvider<PayrollAgentRetrofitApi>(singletonCImpl, 15));
    }

    /**
     * Leaves the application object as it is; this component sets none of its fields.
     */
    @Override
    public void injectBrivaDorMobile(BrivaDorMobile brivaDorMobile) {
    }

    /**
     * Returns an empty set, so this component supplies no value for Hilt's fragment getContext()
     * flag.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call returns a new builder. Each build() on that builder makes a new retained component
     * with its own cached lifecycle.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Returns a new repository on each call instead of a cached one, unlike getLocalPreferences()
     * and getInProgressManager(), which return the single cached instance.
     */
    @Override
    public IPayrollRepository getRepo() {
      return payrollRepository();
    }

    @Override
    public IPayrollLocalPreferences getLocalPreferences() {
      return providePayrollLocalPreferencesProvider.get();
    }

    @Override
    public ISelfSetupUseCase getSelfSetupUseCase() {
      // A new SelfSetupUseCase on each call, built without any dependency from this component.
      return new SelfSetupUseCase();
    }

    @Override
    public SyncInProgressManager getInProgressManager() {
      return syncInProgressManagerProvider.get();
    }

    /**
     * The first call resolves id 10 and, through payrollRepository(), getWorkerDataUseCase() and
     * identityRepositoryImpl(), also creates ids 0 to 8, 11 and 12. Ids 9, 13, 14 and 15 stay
     * unbuilt. Later calls return the cached object without touching those factories again.
     */
    @Override
    public RealmServiceViewModel getViewModel() {
      return provideRealmServiceViewModelProvider.get();
    }

    /**
     * One class serves all sixteen root bindings. The id chosen in initialize() selects a switch
     * branch, and the root reference lets each branch reach modules, other cached providers and
     * the private factory methods.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.intuit.workforcecommons.logging.WLog 
          return (T) CommonProvidesModule_ProvideLoggerFactory.provideLogger(singletonCImpl.commonProvidesModule);

          case 1: // com.intuit.payroll.utils.PayrollMockUtils 
          return (T) PayrollProvidesModule_ProvideMockUtilsFactory.provideMockUtils(singletonCImpl.payrollProvidesModule);

          case 2: // com.google.gson.Gson 
          return (T) CommonProvidesModule_ProvideGsonFactory.provideGson(singletonCImpl.commonProvidesModule);

          case 3: // com.intuit.payroll.data.repository.dataSources.local.IPayrollLocalCache 
          // Arguments are evaluated left to right. Preferences (id 4) come first, and they need
          // the context (id 5). Then the worker-data use case pulls the sandbox (id 6) and the
          // logger (id 0). On a cold graph the cache therefore finishes last, after objects 5, 4,
          // 6 and 0 in that order.
          return (T) PayrollProvidesModule_ProvidePayrollLocalCacheFactory.providePayrollLocalCache(singletonCImpl.payrollProvidesModule, singletonCImpl.providePayrollLocalPreferencesProvider.get(), singletonCImpl.getWorkerDataUseCase());

          case 4: // com.intuit.payroll.data.repository.dataSources.local.persistence.IPayrollLocalPreferences 
          return (T) PayrollProvidesModule_ProvidePayrollLocalPreferencesFactory.providePayrollLocalPreferences(singletonCImpl.payrollProvidesModule, singletonCImpl.provideContextProvider.get());

          case 5: // android.content.Context 
          // Takes the application Context from ApplicationContextModule and passes it through
          // CommonProvidesModule's provide method. Whatever that method returns is the Context
          // cached for id 5 and handed to every Context consumer here.
          return (T) CommonProvidesModule_ProvideContextFactory.provideContext(singletonCImpl.commonProvidesModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 6: // com.intuit.workforcecommons.AppFabricSandbox 
          return (T) CommonProvidesModule_ProvideAppFabricSandboxFactory.provideAppFabricSandbox(singletonCImpl.commonProvidesModule);

          case 7: // com.intuit.payroll.data.repository.dataSources.remote.PayrollGraphQLClient 
          return (T) PayrollProvidesModule_ProvideGraphQLClientFactory.provideGraphQLClient(singletonCImpl.payrollProvidesModule);

          case 8: // com.intuit.workforcecommons.auth.Auth 
          return (T) CommonProvidesModule_ProvideAuthFactory.provideAuth(singletonCImpl.commonProvidesModule);

          case 9: // com.brivador.android.modules.capabilities.SyncInProgressManager 
          // Built with its no-argument constructor rather than through a module. DoubleCheck
          // caching means the tab bar controller and the three injected fragments all hold one
          // manager.
          return (T) new SyncInProgressManager();

          case 10: // com.brivador.android.modules.realm.RealmServiceViewModel 
          // Hands a newly built repository, worker-data use case, identity repository and
          // GetRolesUseCase, plus the shared Auth, to RealmModule. DoubleCheck keeps the result,
          // so these parts are built only for the first call.
          return (T) RealmModule_ProvideRealmServiceViewModelFactory.provideRealmServiceViewModel(singletonCImpl.realmModule, singletonCImpl.payrollRepository(), singletonCImpl.getWorkerDataUseCase(), singletonCImpl.provideAuthProvider.get(), singletonCImpl.identityRepositoryImpl(), new GetRolesUseCase());

          case 11: // com.intuit.workforcecommons.identity.data.remote.IdentityApiService 
          return (T) CommonProvidesModule_ProvideIdentityApiServiceFactory.provideIdentityApiService(singletonCImpl.commonProvidesModule);

          case 12: // com.intuit.workforcecommons.identity.data.local.IdentityLocalCache 
          return (T) CommonProvidesModule_ProvideIdentityLocalCacheFactory.provideIdentityLocalCache(singletonCImpl.commonProvidesModule);

          case 13: // com.intuit.payroll.PayrollManager 
          return (T) PayrollProvidesModule_ProvidePayrollManagerFactory.providePayrollManager(singletonCImpl.payrollProvidesModule);

          case 14: // kotlinx.coroutines.CoroutineDispatcher 
          return (T) CommonProvidesModule_ProvideDispatcherFactory.provideDispatcher(singletonCImpl.commonProvidesModule);

          case 15: // com.intuit.payroll.payrollAgent.data.PayrollAgentRetrofitApi 
          return (T) AgentProvidesModule_ProvideRetrofitClientFactory.provideRetrofitClient(singletonCImpl.agentProvidesModule);

          // Reached only for an id outside 0 to 15. initialize() passes only those sixteen values.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Needs no seed instance, so build() can be called directly. Each call returns a new retained
   * component.
   */
  private static final class ActivityRetainedCBuilder implements BrivaDorMobile_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public BrivaDorMobile_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Holds only the ActivityRetainedLifecycle binding. It passes itself and the root to the
   * activity and ViewModel builders it creates.
   */
  private static final class ActivityRetainedCImpl extends BrivaDorMobile_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The lifecycle is cached per retained component, so every call to
      // getActivityRetainedLifecycle() on this component returns the same object.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Single-binding switch. Id 0 is the only valid value, and any other id throws AssertionError
     * with that id.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * service() must be called before build(). If it was not, checkBuilderRequirement throws
   * IllegalStateException instead of creating a component.
   */
  private static final class ServiceCBuilder implements BrivaDorMobile_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public BrivaDorMobile_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Holds only the root reference. The Service passed at build time is checked by the builder but
   * not stored here.
   */
  private static final class ServiceCImpl extends BrivaDorMobile_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * activity() must be called before build(). The builder carries the root and retained components
   * into the new activity component.
   */
  private static final class ActivityCBuilder implements BrivaDorMobile_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public BrivaDorMobile_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Per-activity component. It performs the single activity-level field injection and supplies the
   * ViewModel factory data. It also creates fragment and view builders that carry this activity
   * component together with the root and retained components.
   */
  private static final class ActivityCImpl extends BrivaDorMobile_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Empty body: the activity receives no field values from this component.
     */
    @Override
    public void injectBrivaDorActivity(BrivaDorActivity brivaDorActivity) {
    }

    @Override
    public void injectTSMTabBarController(TSMTabBarController tSMTabBarController) {
      // Delegates to the private helper, which sets the one field this controller receives.
      injectTSMTabBarController2(tSMTabBarController);
    }

    /**
     * Empty body: the navigation controller receives no field values here.
     */
    @Override
    public void injectTSMNavigationController(TSMNavigationController tSMNavigationController) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call builds a new factory holder from a freshly built key set and a new
      // ViewModelCBuilder bound to this activity's retained component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Eleven keys, one for each entry in ViewModelCImpl.getHiltViewModelMap(). Each key comes
      // from that ViewModel's key module rather than from a literal here.
      return ImmutableSet.<String>of(BenefitsV2ViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LatestPaycheckViewModel_HiltModules_KeyModule_ProvideFactory.provide(), NativePaycheckListViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PaycheckDetailsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PayrollAgentViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PayrollContainerViewModel_HiltModules_KeyModule_ProvideFactory.provide(), RealmServiceViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SelfSetupViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TimeOffViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TrendsViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TurboTaxViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder on each call. Any ViewModel component built from it shares this activity's
      // root and retained components.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // The fragment builder carries this activity component. Fragment components can then return
      // this activity's ViewModel factory.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets the cached SyncInProgressManager (id 9) on the controller and returns the same object
     * it was given.
     */
    private TSMTabBarController injectTSMTabBarController2(TSMTabBarController instance) {
      TSMTabBarController_MembersInjector.injectSyncLoadingManager(instance, singletonCImpl.syncInProgressManagerProvider.get());
      return instance;
    }
  }

  /**
   * fragment() must be called before build(). A missing fragment makes checkBuilderRequirement
   * throw IllegalStateException.
   */
  private static final class FragmentCBuilder implements BrivaDorMobile_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public BrivaDorMobile_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Per-fragment component. The fragment is checked by the builder but not stored; only the parent
   * references are kept.
   */
  private static final class FragmentCImpl extends BrivaDorMobile_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse the activity's factory, so ViewModel lookups from a fragment see the same
      // key set and builders as the activity.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // The view-with-fragment builder carries this fragment component along with all of its
      // parents.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public void injectSyncInProgressFragment(SyncInProgressFragment syncInProgressFragment) {
      // Delegates to the helper below, which sets the fragment's one injected field.
      injectSyncInProgressFragment2(syncInProgressFragment);
    }

    @Override
    public void injectProfileComposeFragment(ProfileComposeFragment profileComposeFragment) {
      injectProfileComposeFragment2(profileComposeFragment);
    }

    @Override
    public void injectMoreFragment(MoreFragment moreFragment) {
      injectMoreFragment2(moreFragment);
    }

    /**
     * This method and the fragment inject methods that follow it have empty bodies, so calling
     * them leaves those fragments unchanged.
     */
    @Override
    public void injectBenefitsContainerFragment(BenefitsContainerFragment benefitsContainerFragment) {
    }

    @Override
    public void injectBenefitsV2Fragment(BenefitsV2Fragment benefitsV2Fragment) {
    }

    @Override
    public void injectEWAHandShakeFragment(EWAHandShakeFragment ewaHandShakeFragment) {
    }

    @Override
    public void injectExpensesTabFragment(ExpensesTabFragment expensesTabFragment) {
    }

    @Override
    public void injectLatestPaycheckFragment(LatestPaycheckFragment latestPaycheckFragment) {
    }

    @Override
    public void injectMoneyFragment(MoneyFragment moneyFragment) {
    }

    @Override
    public void injectPaycheckDetailsContainerFragment(PaycheckDetailsContainerFragment paycheckDetailsContainerFragment) {
    }

    @Override
    public void injectPaycheckDetailsFragment(PaycheckDetailsFragment paycheckDetailsFragment) {
    }

    @Override
    public void injectPaycheckListFragment(PaycheckListFragment paycheckListFragment) {
    }

    @Override
    public void injectPaycheckTrendsFragment(PaycheckTrendsFragment paycheckTrendsFragment) {
    }

    @Override
    public void injectPayrollAgentIntegrationFragment(PayrollAgentIntegrationFragment payrollAgentIntegrationFragment) {
    }

    @Override
    public void injectPayrollTimeOffFragment(PayrollTimeOffFragment payrollTimeOffFragment) {
    }

    @Override
    public void injectSelfSetupCompletionFragment(SelfSetupCompletionFragment selfSetupCompletionFragment) {
    }

    @Override
    public void injectSelfSetupResumeCardFragment(SelfSetupResumeCardFragment selfSetupResumeCardFragment) {
    }

    @Override
    public void injectSelfSetupWebViewFragment(SelfSetupWebViewFragment selfSetupWebViewFragment) {
    }

    @Override
    public void injectTimeOffFragment(TimeOffFragment timeOffFragment) {
    }

    @Override
    public void injectTurboTaxBypFragment(TurboTaxBypFragment turboTaxBypFragment) {
    }

    @Override
    public void injectTurboTaxIpdFragment(TurboTaxIpdFragment turboTaxIpdFragment) {
    }

    /**
     * Each of these three helpers gives the one cached SyncInProgressManager to a different
     * fragment's member injector. All three fragments and the tab bar controller therefore hold
     * the same manager object.
     */
    private SyncInProgressFragment injectSyncInProgressFragment2(SyncInProgressFragment instance) {
      SyncInProgressFragment_MembersInjector.injectSyncLoadingManager(instance, singletonCImpl.syncInProgressManagerProvider.get());
      return instance;
    }

    private ProfileComposeFragment injectProfileComposeFragment2(ProfileComposeFragment instance) {
      ProfileComposeFragment_MembersInjector.injectSyncInProgressManager(instance, singletonCImpl.syncInProgressManagerProvider.get());
      return instance;
    }

    private MoreFragment injectMoreFragment2(MoreFragment instance) {
      MoreFragment_MembersInjector.injectSyncLoadingManager(instance, singletonCImpl.syncInProgressManagerProvider.get());
      return instance;
    }
  }

  /**
   * view() must be called before build(). The builder passes along all four parent components.
   */
  private static final class ViewWithFragmentCBuilder implements BrivaDorMobile_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public BrivaDorMobile_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Holds references to its four parents only. The view passed at build time is not stored.
   */
  private static final class ViewWithFragmentCImpl extends BrivaDorMobile_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Like the view-with-fragment builder, but attached directly to an activity, so it has no
   * fragment component to carry.
   */
  private static final class ViewCBuilder implements BrivaDorMobile_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public BrivaDorMobile_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Keeps the root, retained and activity references only. The view given to the builder is not
   * stored.
   */
  private static final class ViewCImpl extends BrivaDorMobile_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Both savedStateHandle() and viewModelLifecycle() must be called before build(); if either is
   * missing, build() throws IllegalStateException. A second call to a setter replaces the earlier
   * value.
   */
  private static final class ViewModelCBuilder implements BrivaDorMobile_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public BrivaDorMobile_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * One ViewModel component per builder build(). It maps ViewModel class names to the providers
   * defined in initialize().
   */
  private static final class ViewModelCImpl extends BrivaDorMobile_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<BenefitsV2ViewModel> benefitsV2ViewModelProvider;

    private Provider<LatestPaycheckViewModel> latestPaycheckViewModelProvider;

    private Provider<NativePaycheckListViewModel> nativePaycheckListViewModelProvider;

    private Provider<PaycheckDetailsViewModel> paycheckDetailsViewModelProvider;

    private Provider<PayrollAgentViewModel> payrollAgentViewModelProvider;

    private Provider<PayrollContainerViewModel> payrollContainerViewModelProvider;

    private Provider<SelfSetupViewModel> selfSetupViewModelProvider;

    private Provider<TimeOffViewModel> timeOffViewModelProvider;

    private Provider<TrendsViewModel> trendsViewModelProvider;

    private Provider<TurboTaxViewModel> turboTaxViewModelProvider;

    private Provider<RealmServiceViewModel> realmServiceViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // Both values reach initialize() but no provider uses them. None of the ViewModel
      // constructors in this component takes a SavedStateHandle or lifecycle.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Eleven providers with ids 0 to 10. They are not wrapped in DoubleCheck, unlike the root's
     * providers. Keeping a ViewModel instance is left to whoever asks for it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.benefitsV2ViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.latestPaycheckViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.nativePaycheckListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.paycheckDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.payrollAgentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.payrollContainerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.selfSetupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.timeOffViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.trendsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.turboTaxViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.realmServiceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // The map has eleven entries, one for each key in getViewModelKeys(), all backed by this
      // component's own providers and rebuilt on each get(). The RealmServiceViewModel entry does
      // not hand out the singleton that getViewModel() returns, because a screen's ViewModelStore
      // clears the ViewModel it holds when the screen is destroyed. The raw Provider casts are
      // needed because Java generics do not treat Provider<SomeViewModel> as a Provider<ViewModel>.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(11).put("com.intuit.payroll.ui.viewModels.BenefitsV2ViewModel", ((Provider) benefitsV2ViewModelProvider)).put("com.intuit.payroll.ui.viewModels.LatestPaycheckViewModel", ((Provider) latestPaycheckViewModelProvider)).put("com.intuit.payroll.ui.viewModels.NativePaycheckListViewModel", ((Provider) nativePaycheckListViewModelProvider)).put("com.intuit.payroll.ui.viewModels.PaycheckDetailsViewModel", ((Provider) paycheckDetailsViewModelProvider)).put("com.intuit.payroll.payrollAgent.ui.PayrollAgentViewModel", ((Provider) payrollAgentViewModelProvider)).put("com.brivador.android.modules.payrollIntegration.viewModels.PayrollContainerViewModel", ((Provider) payrollContainerViewModelProvider)).put("com.brivador.android.modules.realm.RealmServiceViewModel", ((Provider) realmServiceViewModelProvider)).put("com.intuit.payroll.webview.SelfSetupViewModel", ((Provider) selfSetupViewModelProvider)).put("com.intuit.payroll.ui.viewModels.TimeOffViewModel", ((Provider) timeOffViewModelProvider)).put("com.intuit.payroll.ui.viewModels.TrendsViewModel", ((Provider) trendsViewModelProvider)).put("com.intuit.payroll.ui.viewModels.TurboTaxViewModel", ((Provider) turboTaxViewModelProvider)).build();
    }

    /**
     * Like the root's switch, but it also holds the retained and ViewModel components. Every
     * branch here reads only root members.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Every branch except id 10 passes the Application from ApplicationContextModule as the
        // first argument. Each branch mixes cached singletons, such as the dispatcher (14),
        // payroll manager (13), sandbox (6) and Auth (8), with repositories and use cases the root
        // builds anew. Most branches also add a new PayrollNativeAnalyticsHelper.
        switch (id) {
          case 0: // com.intuit.payroll.ui.viewModels.BenefitsV2ViewModel 
          // The benefits use case carries the shared Auth. The payroll manager is the cached id 13
          // instance.
          return (T) new BenefitsV2ViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.benefitsUseCase(), singletonCImpl.providePayrollManagerProvider.get(), new PayrollNativeAnalyticsHelper());

          case 1: // com.intuit.payroll.ui.viewModels.LatestPaycheckViewModel 
          // Builds a new repository, the latest-paycheck and insight use-case trees, and the
          // net-pay comparison, so one ViewModel brings three new data sources and two insight-id
          // helpers with it.
          return (T) new LatestPaycheckViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.payrollRepository(), singletonCImpl.latestPaycheckUseCases(), singletonCImpl.latestPaycheckInsightUseCases(), singletonCImpl.compareNetPayUseCase(), singletonCImpl.providePayrollManagerProvider.get(), singletonCImpl.provideDispatcherProvider.get(), new PayrollNativeAnalyticsHelper());

          case 2: // com.intuit.payroll.ui.viewModels.NativePaycheckListViewModel 
          // Needs only the Application and an analytics helper, and takes no repository or
          // dispatcher.
          return (T) new NativePaycheckListViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), new PayrollNativeAnalyticsHelper());

          case 3: // com.intuit.payroll.ui.viewModels.PaycheckDetailsViewModel 
          // Rebuilds the whole paycheck-details tree from paycheckDetailsUseCases(), including its
          // six gross-pay chart helpers, for each new ViewModel.
          return (T) new PaycheckDetailsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.payrollRepository(), singletonCImpl.paycheckDetailsUseCases(), singletonCImpl.provideDispatcherProvider.get(), new PayrollNativeAnalyticsHelper());

          case 4: // com.intuit.payroll.payrollAgent.ui.PayrollAgentViewModel 
          // Receives a payroll repository only through payrollAgentRepository(), which embeds its
          // own. The chat-messages use case brings two conversation-info helpers.
          return (T) new PayrollAgentViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), new PayrollNativeAnalyticsHelper(), singletonCImpl.payrollAgentRepository(), singletonCImpl.getChatMessagesUseCase(), singletonCImpl.provideDispatcherProvider.get());

          case 5: // com.brivador.android.modules.payrollIntegration.viewModels.PayrollContainerViewModel 
          // Needs only the Application and the shared dispatcher.
          return (T) new PayrollContainerViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideDispatcherProvider.get());

          case 6: // com.intuit.payroll.webview.SelfSetupViewModel 
          // Gets its own new SelfSetupUseCase, a different object from any instance that
          // getSelfSetupUseCase() on the root returns.
          return (T) new SelfSetupViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.payrollRepository(), new SelfSetupUseCase(), singletonCImpl.provideDispatcherProvider.get(), new PayrollNativeAnalyticsHelper());

          case 7: // com.intuit.payroll.ui.viewModels.TimeOffViewModel 
          // The categories use case brings its own category-name helper with the shared Context
          // and logger.
          return (T) new TimeOffViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.payrollRepository(), singletonCImpl.getAllCategoriesUseCase(), singletonCImpl.providePayrollManagerProvider.get(), singletonCImpl.provideDispatcherProvider.get(), new PayrollNativeAnalyticsHelper());

          case 8: // com.intuit.payroll.ui.viewModels.TrendsViewModel 
          // The trends chart tree includes two TrendsGetMaxValue objects, as described at
          // trendsChartUseCases().
          return (T) new TrendsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.payrollRepository(), singletonCImpl.trendsChartUseCases(), singletonCImpl.providePayrollManagerProvider.get(), singletonCImpl.provideDispatcherProvider.get(), new PayrollNativeAnalyticsHelper());

          case 9: // com.intuit.payroll.ui.viewModels.TurboTaxViewModel 
          // Gets the same cached sandbox (id 6) that the worker-data use case and the local cache
          // are built from.
          return (T) new TurboTaxViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideAppFabricSandboxProvider.get(), singletonCImpl.provideDispatcherProvider.get(), new PayrollNativeAnalyticsHelper());

          case 10: // com.brivador.android.modules.realm.RealmServiceViewModel 
          // Calls the constructor directly with the same five kinds of arguments that the root
          // passes to RealmModule for id 10, so this path does not go through the module's provide
          // method.
          return (T) new RealmServiceViewModel(singletonCImpl.payrollRepository(), singletonCImpl.getWorkerDataUseCase(), singletonCImpl.provideAuthProvider.get(), singletonCImpl.identityRepositoryImpl(), new GetRolesUseCase());

          // Reached only for an id outside 0 to 10, which initialize() never passes.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
