package c.o.s;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks types that are created by reflection, so a shrinker keeps them and their members.
 */
@Retention(RetentionPolicy.CLASS)
public @interface DoNotStripWithMembers {
}
