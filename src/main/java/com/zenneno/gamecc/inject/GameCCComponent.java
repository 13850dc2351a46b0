/*
 * Singleton-scoped interface that declares no members, so it exposes nothing.
 */
package com.zenneno.gamecc.inject;

import javax.inject.Singleton;

@Singleton
public interface GameCCComponent {
}
