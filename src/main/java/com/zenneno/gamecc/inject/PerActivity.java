/*
 * Scope annotation kept at runtime; each scoped binding gets one instance per subcomponent.
 */
package com.zenneno.gamecc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention( RetentionPolicy.RUNTIME )
public @interface PerActivity {
}
