/*
 * Supplies Dagger with a RealmServiceViewModel built from payroll, worker-data, auth, identity and
 * role dependencies, which the graph must already provide.
 */
package com.brivador.android.modules.realm

import com.intuit.payroll.data.repository.IPayrollRepository
import com.intuit.payroll.domain.IGetWorkerDataUseCases
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.capabilities.IGetRolesUseCase
import com.intuit.workforcecommons.identity.data.IdentityRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class RealmModule {
    @Provides
    @Singleton
    fun provideRealmServiceViewModel(
        repository: IPayrollRepository,
        useCases: IGetWorkerDataUseCases,
        auth: Auth,
        identityRepository: IdentityRepository,
        getRolesUseCase: IGetRolesUseCase
    ): RealmServiceViewModel {
        return RealmServiceViewModel(repository, useCases, auth, identityRepository, getRolesUseCase)
    }
}
