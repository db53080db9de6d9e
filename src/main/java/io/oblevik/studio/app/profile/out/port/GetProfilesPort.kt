/*
 * Read side of the profile store, returning every profile together with its elements.
 */
package io.oblevik.studio.app.profile.out.port

import io.oblevik.studio.app.profile.ProfileWithElements

interface GetProfilesPort {
    fun handle(): List<ProfileWithElements>
}
