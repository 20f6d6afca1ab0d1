// Stand-in for a type of the player SDK that its Koin wiring binds (the SDK is not served); no code in the build calls its members.
package com.bitmovin.player.drm

interface DrmTracker
