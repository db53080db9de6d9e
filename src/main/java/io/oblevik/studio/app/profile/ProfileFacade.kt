/*
 * Holds every profile in memory, keyed by code in insertion order, and serves it to readers
 * through GetProfilesPort; each method is synchronized on this one instance.
 */
package io.oblevik.studio.app.profile

import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import org.springframework.stereotype.Service

@Service
class ProfileFacade : GetProfilesPort {

    /**
     * Insertion order is what handle() returns, so profiles list in the order they were first
     * created or saved.
     */
    private val profiles = LinkedHashMap<String, ProfileWithElements>()

    @Synchronized
    fun create(profile: Profile) = ProfileWithElements(profile).also {
        require(profiles.putIfAbsent(profile.code, it) == null) { "Profile ${profile.code} already exists" }
    }

    @Synchronized
    fun save(profile: ProfileWithElements) = profile.also { profiles[it.profile.code] = it }

    @Synchronized
    override fun handle() = profiles.values.toList()

}
