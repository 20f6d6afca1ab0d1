// Stand-in for the player SDK's marker of a player module (the SDK is not served).
package com.bitmovin.player.core

interface PlayerModule
