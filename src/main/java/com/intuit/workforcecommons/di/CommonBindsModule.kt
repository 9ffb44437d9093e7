/*
 * Declares Dagger bindings so that a request for the identity repository, or for one of the role,
 * id and profile use-case interfaces, receives the matching concrete class. @Binds only maps a
 * type to its implementation, so each implementation must itself be constructible by the graph.
 * Each interface here maps to exactly one class.
 */
package com.intuit.workforcecommons.di

import com.intuit.workforcecommons.capabilities.GetRolesUseCase
import com.intuit.workforcecommons.capabilities.IGetRolesUseCase
import com.intuit.workforcecommons.identity.data.IdentityRepository
import com.intuit.workforcecommons.identity.data.IdentityRepositoryImpl
import com.intuit.workforcecommons.identity.domain.GetQboIdUseCase
import com.intuit.workforcecommons.identity.domain.GetUserProfilesUseCase
import com.intuit.workforcecommons.identity.domain.IGetQboIdUseCase
import com.intuit.workforcecommons.identity.domain.IGetUserProfilesUseCase

import dagger.Binds
import dagger.Module

@Module
interface CommonBindsModule {

    @Binds
    fun bindIdentityRepository(
        implementation: IdentityRepositoryImpl
    ): IdentityRepository

    @Binds
    fun bindGetRolesUseCase(
        implementation: GetRolesUseCase
    ): IGetRolesUseCase

    @Binds
    fun bindGetQboIdUseCase(
        implementation: GetQboIdUseCase
    ): IGetQboIdUseCase

    @Binds
    fun bindGetUserProfilesUseCase(
        implementation: GetUserProfilesUseCase
    ): IGetUserProfilesUseCase

}
