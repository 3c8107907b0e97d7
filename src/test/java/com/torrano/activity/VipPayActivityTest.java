/*
 * Checks that the VIP purchase screen fills ll_cells with member cards, the first with white name
 * text and the next without. Tapping the second card ends in an unfinished-payment toast, while
 * the screen stays open and the user stays non-VIP.
 */
package com.torrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrano.AppTestBase;
import com.torrano.R;

import framework.util.VipUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VipPayActivityTest extends AppTestBase {

    @Test
    public void listsMemberTypesAndStaysUnpaidAfterAlipay() {
        VipPayActivity vip = launch(VipPayActivity.class);
        ViewGroup cells = vip.findViewById(R.id.ll_cells);
        waitFor(() -> cells.findViewById(R.id.card_name) != null);
        // A card's row is the grandparent of its name view, and the next child of ll_cells is then
        // the second card.
        ViewGroup first = (ViewGroup) ((TextView) cells.findViewById(R.id.card_name)).getParent().getParent();
        ViewGroup second = (ViewGroup) cells.getChildAt(cells.indexOfChild(first) + 1);
        assertEquals("月卡", ((TextView) first.findViewById(R.id.card_name)).getText().toString());
        assertEquals("30.0元/月", ((TextView) first.findViewById(R.id.card_amountMonth)).getText().toString());
        assertEquals(Color.WHITE, ((TextView) first.findViewById(R.id.card_name)).getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((TextView) second.findViewById(R.id.card_name)).getCurrentTextColor());

        click(second);
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vip.isFinishing());
        assertFalse(VipUtil.isVip(null));
        assertEquals(3, device().isMember);
    }
}
