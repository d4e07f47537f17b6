package com.renrovel.oakstone;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Lets AbsSpinner run its own setSelection under Robolectric, whose default shadow also tells the
 * listener at once, so that one selection reached it twice: at once and, as on a device, after
 * layout. Registered in robolectric.properties.
 */
@Implements(AbsSpinner.class)
public class RealAbsSpinner extends ShadowAdapterView {
}
