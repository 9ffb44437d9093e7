/*
 * Wraps RealmModule's provideRealmServiceViewModel method as a Factory: the constructor stores the
 * module instance and five providers, and each get call draws one value from every provider and
 * passes them, in order, through the static helper to the module method. The helper rejects a null
 * result, so a module method that returns null fails here rather than later in the caller. Unlike
 * RealmServiceViewModel_Factory, this hands construction to the module, which decides how the five
 * dependencies are combined.
 */
package com.brivador.android.modules.realm;

import com.intuit.payroll.data.repository.IPayrollRepository;
import com.intuit.payroll.domain.IGetWorkerDataUseCases;
import com.intuit.workforcecommons.auth.Auth;
import com.intuit.workforcecommons.capabilities.IGetRolesUseCase;
import com.intuit.workforcecommons.identity.data.IdentityRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RealmModule_ProvideRealmServiceViewModelFactory implements Factory<RealmServiceViewModel> {
  private final RealmModule module;

  private final Provider<IPayrollRepository> repositoryProvider;

  private final Provider<IGetWorkerDataUseCases> useCasesProvider;

  private final Provider<Auth> authProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<IGetRolesUseCase> getRolesUseCaseProvider;

  public RealmModule_ProvideRealmServiceViewModelFactory(RealmModule module,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<IGetWorkerDataUseCases> useCasesProvider, Provider<Auth> authProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IGetRolesUseCase> getRolesUseCaseProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.useCasesProvider = useCasesProvider;
    this.authProvider = authProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.getRolesUseCaseProvider = getRolesUseCaseProvider;
  }

  @Override
  public RealmServiceViewModel get() {
    // The providers are queried in parameter order on every call, so a provider with side effects
    // sees the same order each time, and nothing is cached here.
    return provideRealmServiceViewModel(module, repositoryProvider.get(), useCasesProvider.get(), authProvider.get(), identityRepositoryProvider.get(), getRolesUseCaseProvider.get());
  }

  public static RealmModule_ProvideRealmServiceViewModelFactory create(RealmModule module,
      Provider<IPayrollRepository> repositoryProvider,
      Provider<IGetWorkerDataUseCases> useCasesProvider, Provider<Auth> authProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IGetRolesUseCase> getRolesUseCaseProvider) {
    return new RealmModule_ProvideRealmServiceViewModelFactory(module, repositoryProvider, useCasesProvider, authProvider, identityRepositoryProvider, getRolesUseCaseProvider);
  }

  public static RealmServiceViewModel provideRealmServiceViewModel(RealmModule instance,
      IPayrollRepository repository, IGetWorkerDataUseCases useCases, Auth auth,
      IdentityRepository identityRepository, IGetRolesUseCase getRolesUseCase) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRealmServiceViewModel(repository, useCases, auth, identityRepository, getRolesUseCase));
  }
}
