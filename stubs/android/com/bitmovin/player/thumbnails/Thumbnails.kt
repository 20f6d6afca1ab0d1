// Stand-in for the player SDK's thumbnail types that its Koin wiring binds (the SDK is not served); no code in the build calls their members yet.
package com.bitmovin.player.thumbnails

interface ThumbnailProvider

interface ThumbnailSource
