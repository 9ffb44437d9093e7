/*
 * Builds RealmServiceViewModel through its constructor rather than a module method: create or the
 * constructor stores five providers for the payroll repository, worker-data use cases, auth,
 * identity repository and roles use case, and each get call reads all five and passes them to
 * newInstance. No module instance is involved, so the five values go straight to the view model's
 * constructor in the order listed.
 */
package com.brivador.android.modules.realm;

import com.intuit.payroll.data.repository.IPayrollRepository;
import com.intuit.payroll.domain.IGetWorkerDataUseCases;
import com.intuit.workforcecommons.auth.Auth;
import com.intuit.workforcecommons.capabilities.IGetRolesUseCase;
import com.intuit.workforcecommons.identity.data.IdentityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealmServiceViewModel_Factory implements Factory<RealmServiceViewModel> {
  private final Provider<IPayrollRepository> repositoryProvider;

  private final Provider<IGetWorkerDataUseCases> useCasesProvider;

  private final Provider<Auth> authProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  private final Provider<IGetRolesUseCase> getRolesUseCaseProvider;

  public RealmServiceViewModel_Factory(Provider<IPayrollRepository> repositoryProvider,
      Provider<IGetWorkerDataUseCases> useCasesProvider, Provider<Auth> authProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IGetRolesUseCase> getRolesUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.useCasesProvider = useCasesProvider;
    this.authProvider = authProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
    this.getRolesUseCaseProvider = getRolesUseCaseProvider;
  }

  @Override
  public RealmServiceViewModel get() {
    // Every get call reads all five providers again and returns a new view model, so scoping and
    // reuse are decided by the providers and the caller.
    return newInstance(repositoryProvider.get(), useCasesProvider.get(), authProvider.get(), identityRepositoryProvider.get(), getRolesUseCaseProvider.get());
  }

  public static RealmServiceViewModel_Factory create(
      Provider<IPayrollRepository> repositoryProvider,
      Provider<IGetWorkerDataUseCases> useCasesProvider, Provider<Auth> authProvider,
      Provider<IdentityRepository> identityRepositoryProvider,
      Provider<IGetRolesUseCase> getRolesUseCaseProvider) {
    return new RealmServiceViewModel_Factory(repositoryProvider, useCasesProvider, authProvider, identityRepositoryProvider, getRolesUseCaseProvider);
  }

  public static RealmServiceViewModel newInstance(IPayrollRepository repository,
      IGetWorkerDataUseCases useCases, Auth auth, IdentityRepository identityRepository,
      IGetRolesUseCase getRolesUseCase) {
    // The argument order must match the constructor's parameter order; the five types all differ,
    // so a mismatch fails to compile.
    return new RealmServiceViewModel(repository, useCases, auth, identityRepository, getRolesUseCase);
  }
}
