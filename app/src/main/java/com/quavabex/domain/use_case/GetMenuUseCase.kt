/*
 * Forwards onlyCached unchanged to repository.getConfigs and returns its Flow of Resource<Configs>
 * without changing it.
 */
package com.quavabex.domain.use_case

import com.quavabex.core.util.Resource
import com.quavabex.domain.model.configs.Configs
import com.quavabex.domain.repository.OctipulseRepository
import kotlinx.coroutines.flow.Flow

class GetMenuUseCase(
    private val repository: OctipulseRepository
) {
    operator fun invoke(onlyCached: Boolean): Flow<Resource<Configs>> {
        return repository.getConfigs(onlyCached)
    }
}
