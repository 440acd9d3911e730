/*
 * Provides only a lazily created shared instance. The private constructor routes callers through
 * repository, which builds the object on first read and then caches it.
 */
package com.fennodor.tanmi.model.source.remote

class LoginRepository private constructor() {

    companion object {
        private var loginRepository: LoginRepository? = null

        val repository: LoginRepository
            get() {
                var repository = loginRepository
                if (repository == null) {
                    repository = LoginRepository()
                    loginRepository = repository
                }
                return repository
            }
    }
}
