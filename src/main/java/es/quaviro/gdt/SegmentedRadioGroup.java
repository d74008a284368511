/*
 * Adds nothing to RadioGroup beyond the two-argument constructor that layout inflation calls,
 * which lets XML layouts declare it.
 */
package es.quaviro.gdt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup laid out as a row of segments; Denuncia uses only RadioGroup's own members.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
