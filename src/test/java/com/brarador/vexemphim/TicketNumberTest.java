package com.brarador.vexemphim;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brarador.vexemphim.widget.NumberWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job 7: the quantity of one ticket type. VXPSelectTicketNumberActivity itself cannot be created
 * (its field totalAmount = new BigDecimal("") throws under the hidden strings), so this drives the
 * ticket-type row it inflates, set up the way its populateTicketTypes() does.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketNumberTest {

    private NumberWidget widget;
    private final List<Integer> changes = new ArrayList<>();

    @Before
    public void setUp() {
        View row = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.VXPAppTheme))
                .inflate(R.layout.vxp_item_ticket_type, null);
        widget = (NumberWidget) row.findViewById(R.id.wdNumber);
        widget.setMin(0);
        widget.setMax(2); // the type's typeMax
        widget.setNumberDefault(0);
        widget.setOnNumberChangeListener(new NumberWidget.OnNumberChangeListener() {
            @Override
            public void onNumberChanged(int number) {
                changes.add(number);
            }
        });
    }

    @Test
    public void keepsTheCountBetweenZeroAndTheTypeMax() {
        assertEquals("0", shown());
        click(R.id.tvPlus, 3);
        assertEquals("2", shown());
        assertEquals(2, widget.getCurrentNumber());
        click(R.id.tvMinus, 3);
        assertEquals("0", shown());
        // the screen is told each step (+1 / -1) that was taken, none beyond the bounds
        assertEquals(Arrays.asList(1, 1, -1, -1), changes);
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            widget.findViewById(id).performClick();
        }
    }

    private String shown() {
        return ((TextView) widget.findViewById(R.id.tvNumber)).getText().toString();
    }
}
