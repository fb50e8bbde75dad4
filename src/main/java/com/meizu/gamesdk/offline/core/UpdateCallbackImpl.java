/*
 * Empty UpdateManager callback that init passes to the update check.
 */
package com.meizu.gamesdk.offline.core;

import com.meizu.gamesdk.update.UpdateManager;

final class UpdateCallbackImpl implements UpdateManager.UpdateCallback{
}
