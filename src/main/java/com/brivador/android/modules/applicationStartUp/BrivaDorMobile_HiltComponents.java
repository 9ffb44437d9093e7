/*
 * Declares the app's dependency-injection component tree for Dagger Hilt, with SingletonC as the
 * root. Each nested module's subcomponents attribute attaches a child component to the component
 * that installs that module. The resulting chain runs from SingletonC to ActivityRetainedC, then
 * to ActivityC and ViewModelC, then to FragmentC and ViewC, and finally to ViewWithFragmentC, with
 * ServiceC as a second child of SingletonC. A child sees every binding of its ancestors but none
 * of its siblings' bindings. Hilt's component managers reach each child's Builder through
 * entry-point interfaces that the parent component implements.
 */
package com.brivador.android.modules.applicationStartUp;

import com.intuit.payroll.PayrollEntryPoint;
import com.intuit.payroll.di.DataModule;
import com.intuit.payroll.di.DomainModule;
import com.intuit.payroll.di.PayrollProvidesModule;
import com.intuit.payroll.earlyWageAccess.view.fragment.EWAHandShakeFragment_GeneratedInjector;
import com.intuit.payroll.payrollAgent.di.AgentBindsModule;
import com.intuit.payroll.payrollAgent.di.AgentProvidesModule;
import com.intuit.payroll.payrollAgent.ui.PayrollAgentViewModel_HiltModules;
import com.intuit.payroll.ui.viewModels.BenefitsV2ViewModel_HiltModules;
import com.intuit.payroll.ui.viewModels.LatestPaycheckViewModel_HiltModules;
import com.intuit.payroll.ui.viewModels.NativePaycheckListViewModel_HiltModules;
import com.intuit.payroll.ui.viewModels.PaycheckDetailsViewModel_HiltModules;
import com.intuit.payroll.ui.viewModels.TimeOffViewModel_HiltModules;
import com.intuit.payroll.ui.viewModels.TrendsViewModel_HiltModules;
import com.intuit.payroll.ui.viewModels.TurboTaxViewModel_HiltModules;
import com.intuit.payroll.ui.views.fragments.BenefitsV2Fragment_GeneratedInjector;
import com.intuit.payroll.ui.views.fragments.LatestPaycheckFragment_GeneratedInjector;
import com.intuit.payroll.ui.views.fragments.PaycheckDetailsFragment_GeneratedInjector;
import com.intuit.payroll.ui.views.fragments.PaycheckListFragment_GeneratedInjector;
import com.intuit.payroll.ui.views.fragments.PaycheckTrendsFragment_GeneratedInjector;
import com.intuit.payroll.ui.views.fragments.TimeOffFragment_GeneratedInjector;
import com.intuit.payroll.ui.views.fragments.TurboTaxBypFragment_GeneratedInjector;
import com.intuit.payroll.ui.views.fragments.TurboTaxIpdFragment_GeneratedInjector;
import com.intuit.payroll.webview.SelfSetupCompletionFragment_GeneratedInjector;
import com.intuit.payroll.webview.SelfSetupResumeCardFragment_GeneratedInjector;
import com.intuit.payroll.webview.SelfSetupViewModel_HiltModules;
import com.intuit.payroll.webview.SelfSetupWebViewFragment_GeneratedInjector;
import com.intuit.workforcecommons.di.CommonBindsModule;
import com.intuit.workforcecommons.di.CommonProvidesModule;
import com.brivador.android.modules.capabilities.SyncInProgressFragment_GeneratedInjector;
import com.brivador.android.modules.capabilities.SyncInProgressManagerEntryPoint;
import com.brivador.android.modules.expensesIntegration.fragments.ExpensesTabFragment_GeneratedInjector;
import com.brivador.android.modules.navigation.TSMNavigationController_GeneratedInjector;
import com.brivador.android.modules.navigation.TSMTabBarController_GeneratedInjector;
import com.brivador.android.modules.navigation.BrivaDorActivity_GeneratedInjector;
import com.brivador.android.modules.payrollIntegration.fragments.BenefitsContainerFragment_GeneratedInjector;
import com.brivador.android.modules.payrollIntegration.fragments.MoneyFragment_GeneratedInjector;
import com.brivador.android.modules.payrollIntegration.fragments.PaycheckDetailsContainerFragment_GeneratedInjector;
import com.brivador.android.modules.payrollIntegration.fragments.PayrollAgentIntegrationFragment_GeneratedInjector;
import com.brivador.android.modules.payrollIntegration.fragments.PayrollTimeOffFragment_GeneratedInjector;
import com.brivador.android.modules.payrollIntegration.viewModels.PayrollContainerViewModel_HiltModules;
import com.brivador.android.modules.profile.ProfileComposeFragment_GeneratedInjector;
import com.brivador.android.modules.realm.RealmModule;
import com.brivador.android.modules.realm.RealmServiceEntryPoint;
import com.brivador.android.modules.realm.RealmServiceViewModel_HiltModules;
import com.brivador.android.rtb.modules.more.MoreFragment_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Serves only as a namespace for the nested modules and components; every type Dagger needs is a
 * static nested member here.
 */
public final class BrivaDorMobile_HiltComponents {

/**
 * Private and empty, so the holder itself can never be instantiated.
 */
private BrivaDorMobile_HiltComponents() {
  }
  /**
   * Installed by FragmentC, so ViewWithFragmentC becomes a child of the fragment component and can
   * use fragment-level bindings as well as everything above them.
   */
  @dagger.Module(
      subcomponents = BrivaDorMobile_HiltComponents.ViewWithFragmentC.class
  )
  abstract  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(BrivaDorMobile_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so each fragment component is a child of an activity component and can
   * inject anything bound at activity, activity-retained or singleton level.
   */
  @dagger.Module(
      subcomponents = BrivaDorMobile_HiltComponents.FragmentC.class
  )
  abstract  interface FragmentCBuilderModule {
    /**
     * Routes requests for Hilt's FragmentComponentBuilder to FragmentC.Builder; ActivityC exposes
     * that binding through FragmentComponentBuilderEntryPoint.
     */
    @Binds
    FragmentComponentBuilder bind(BrivaDorMobile_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Also installed by ActivityC, so plain view components hang directly off the activity rather
   * than off a fragment.
   */
  @dagger.Module(
      subcomponents = BrivaDorMobile_HiltComponents.ViewC.class
  )
  abstract  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(BrivaDorMobile_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, not ActivityC, so view-model components draw on
   * activity-retained and singleton bindings and cannot see activity-scoped ones.
   */
  @dagger.Module(
      subcomponents = BrivaDorMobile_HiltComponents.ViewModelC.class
  )
  abstract  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(BrivaDorMobile_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, making each activity component a child of the retained
   * component, which ActivityRetainedC reaches through ActivityComponentBuilderEntryPoint.
   */
  @dagger.Module(
      subcomponents = BrivaDorMobile_HiltComponents.ActivityC.class
  )
  abstract  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(BrivaDorMobile_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, which exposes the resulting builder through the
   * ActivityRetainedComponentBuilderEntryPoint wrapper it implements.
   */
  @dagger.Module(
      subcomponents = BrivaDorMobile_HiltComponents.ActivityRetainedC.class
  )
  abstract  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(BrivaDorMobile_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC beside the activity-retained branch, so service components see
   * singleton bindings but nothing from activities, fragments or view models.
   */
  @dagger.Module(
      subcomponents = BrivaDorMobile_HiltComponents.ServiceC.class
  )
  abstract  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(BrivaDorMobile_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Declares no modules of its own; everything it provides comes from FragmentC and that
   * component's ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Each injector interface listed here lets FragmentC inject the matching fragment, so a new
   * injectable fragment needs its injector added to this list. The extra entry points give Hilt
   * the fragment's default view-model factory and a builder for views created inside the fragment.
   */
  @Subcomponent(
      modules = {
          BrivaDorMobile_HiltComponents.ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements EWAHandShakeFragment_GeneratedInjector,
      BenefitsV2Fragment_GeneratedInjector,
      LatestPaycheckFragment_GeneratedInjector,
      PaycheckDetailsFragment_GeneratedInjector,
      PaycheckListFragment_GeneratedInjector,
      PaycheckTrendsFragment_GeneratedInjector,
      TimeOffFragment_GeneratedInjector,
      TurboTaxBypFragment_GeneratedInjector,
      TurboTaxIpdFragment_GeneratedInjector,
      SelfSetupCompletionFragment_GeneratedInjector,
      SelfSetupResumeCardFragment_GeneratedInjector,
      SelfSetupWebViewFragment_GeneratedInjector,
      SyncInProgressFragment_GeneratedInjector,
      ExpensesTabFragment_GeneratedInjector,
      BenefitsContainerFragment_GeneratedInjector,
      MoneyFragment_GeneratedInjector,
      PaycheckDetailsContainerFragment_GeneratedInjector,
      PayrollAgentIntegrationFragment_GeneratedInjector,
      PayrollTimeOffFragment_GeneratedInjector,
      ProfileComposeFragment_GeneratedInjector,
      MoreFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // Extending FragmentComponentBuilder makes this Builder usable wherever Hilt expects that base
    // type, which the binding in FragmentCBuilderModule relies on.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * A leaf component with no modules, for views attached straight to an activity; it inherits only
   * the bindings of ActivityC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each BindsModule here pairs with a KeyModule of the same view model in ActivityRetainedC; both
   * lists hold the same eleven view models and must stay in step when one is added. The factory
   * module is the only entry not tied to a single view model.
   */
  @Subcomponent(
      modules = {
          BenefitsV2ViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LatestPaycheckViewModel_HiltModules.BindsModule.class,
          NativePaycheckListViewModel_HiltModules.BindsModule.class,
          PaycheckDetailsViewModel_HiltModules.BindsModule.class,
          PayrollAgentViewModel_HiltModules.BindsModule.class,
          PayrollContainerViewModel_HiltModules.BindsModule.class,
          RealmServiceViewModel_HiltModules.BindsModule.class,
          SelfSetupViewModel_HiltModules.BindsModule.class,
          TimeOffViewModel_HiltModules.BindsModule.class,
          TrendsViewModel_HiltModules.BindsModule.class,
          TurboTaxViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Obtained by Hilt's view-model factory through the ViewModelCBuilderModule binding in the
    // retained component.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Injects the three listed activity and controller classes. The builder entry points let Hilt
   * create fragment and view components beneath it, and the activity-level modules supply the
   * activity-related bindings and default view-model factory.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements TSMNavigationController_GeneratedInjector,
      TSMTabBarController_GeneratedInjector,
      BrivaDorActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Bound to Hilt's ActivityComponentBuilder in ActivityCBuilderModule, so the activity
    // component manager can build this component from the retained parent.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          BenefitsV2ViewModel_HiltModules.KeyModule.class,
          LatestPaycheckViewModel_HiltModules.KeyModule.class,
          NativePaycheckListViewModel_HiltModules.KeyModule.class,
          PaycheckDetailsViewModel_HiltModules.KeyModule.class,
          PayrollAgentViewModel_HiltModules.KeyModule.class,
          PayrollContainerViewModel_HiltModules.KeyModule.class,
          RealmServiceViewModel_HiltModules.KeyModule.class,
          SelfSetupViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          TimeOffViewModel_HiltModules.KeyModule.class,
          TrendsViewModel_HiltModules.KeyModule.class,
          TurboTaxViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Reached from SingletonC through the wrapped ActivityRetainedComponentBuilderEntryPoint.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Has no modules and injects nothing itself; it exists so Hilt's service component manager has a
   * concrete component to build beneath SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          AgentBindsModule.class,
          AgentProvidesModule.class,
          ApplicationContextModule.class,
          CommonBindsModule.class,
          CommonProvidesModule.class,
          DataModule.class,
          DomainModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          PayrollProvidesModule.class,
          RealmModule.class,
          BrivaDorMobile_HiltComponents.ActivityRetainedCBuilderModule.class,
          BrivaDorMobile_HiltComponents.ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements PayrollEntryPoint,
      BrivaDorMobile_GeneratedInjector,
      SyncInProgressManagerEntryPoint,
      RealmServiceEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
