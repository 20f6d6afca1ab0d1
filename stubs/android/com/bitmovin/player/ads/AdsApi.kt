// Stand-in for the player SDK's ads API type (the SDK is not served); no code in the build calls its members yet.
package com.bitmovin.player.ads

interface AdsApi
