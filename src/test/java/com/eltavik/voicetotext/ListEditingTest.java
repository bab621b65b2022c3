/*
 * Drives the main screen's edit mode under Robolectric. Recordings are added, and rows are ticked
 * either by checkbox or by row. The stored selection flags are then read back from LitePal and
 * compared. One test deletes a selection and checks the audio files, the list and a freshly opened
 * screen. The other checks that the select-all label follows the rows and that delete with nothing
 * ticked only shows a toast.
 */
package com.eltavik.voicetotext;

import static com.eltavik.voicetotext.AppDriver.addRecording;
import static com.eltavik.voicetotext.AppDriver.row;
import static com.eltavik.voicetotext.AppDriver.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListEditingTest {

    /**
     * Reads each stored recording's isxuanze flag, newest id first, so index 0 matches list row 0.
     * The tests compare its toString, for example "[1, 1, 0]" when the two newest rows are ticked.
     */
    private static List<Integer> selections() {
        List<Integer> selected = new ArrayList<>();
        for (MusicBean bean : DataSupport.order("id desc").find(MusicBean.class)) {
            selected.add(bean.getIsxuanze());
        }
        return selected;
    }

    /**
     * Text of the select-all button, which flips between the quanxuan and quxiaoquanxuan strings.
     */
    private static String label(MainActivity main) {
        return main.btn_quanxuan.getText().toString();
    }

    @Test
    public void selectedRowsAreSavedAndDeletedWithTheirFiles() throws Exception {
        MainActivity main = startMain();
        addRecording(main, "一");
        addRecording(main, "二");
        addRecording(main, "三");
        List<MusicBean> beans = DataSupport.order("id desc").find(MusicBean.class);
        // beans.get(0) is the newest recording, 三, which is row 0. An empty file is created at its
        // musichechengpath so that the delete must remove this second file as well.
        File mixed = new File(beans.get(0).getMusichechengpath());
        assertTrue(mixed.createNewFile());

        // Entering edit mode shows the lin5 bar and each row's lin1 selector, and hides
        // btn_tianjia.
        main.findViewById(R.id.btn_bianji).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin5).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_tianjia).getVisibility());
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.lin1).getVisibility());
        // Row 0 is ticked through its checkbox and row 1 through its lin1 area, so both paths must
        // set the stored flag.
        row(main, 0).findViewById(R.id.cx).performClick();
        row(main, 1).findViewById(R.id.lin1).performClick();
        assertEquals("[1, 1, 0]", selections().toString());
        // With two of three rows ticked, the button still offers select-all.
        assertEquals(main.getString(R.string.quanxuan), label(main));

        main.findViewById(R.id.btn_shanchu).performClick();
        // Confirms the delete in the dialog through tv_queding.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_queding).performClick();
        // Both ticked recordings lose their files, and so does the newest one's mixed file. The
        // oldest, 一, keeps its file and is the only row left.
        assertFalse(new File(beans.get(0).getPath()).exists() || new File(beans.get(1).getPath()).exists() || mixed.exists());
        assertTrue(new File(beans.get(2).getPath()).exists());
        assertEquals("[0]", selections().toString());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.listview)).getAdapter().getItemCount());

        // A second btn_bianji click leaves edit mode and hides the selectors again.
        main.findViewById(R.id.btn_bianji).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.lin5).getVisibility());
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.lin1).getVisibility());
        main.finish();
        // The reopened screen reads from the database, so the deletion must have been stored and
        // not only applied to the adapter.
        MainActivity reopened = startMain();
        assertEquals("一", ((TextView) row(reopened, 0).findViewById(R.id.tv)).getText().toString());
        assertEquals(1, ((RecyclerView) reopened.findViewById(R.id.listview)).getAdapter().getItemCount());
    }

    @Test
    public void selectAllFollowsTheRowsAndDeleteNeedsASelection() throws Exception {
        MainActivity main = startMain();
        addRecording(main, "一");
        addRecording(main, "二");
        main.findViewById(R.id.btn_bianji).performClick();

        // With nothing ticked, delete only shows the tianjiashanchuxiang toast and opens no
        // dialog.
        main.findViewById(R.id.btn_shanchu).performClick();
        assertEquals(main.getString(R.string.tianjiashanchuxiang), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Select-all sets every flag and switches the label. A second click clears every flag and
        // switches it back.
        main.findViewById(R.id.btn_quanxuan).performClick();
        assertEquals("[1, 1]", selections().toString());
        assertEquals(main.getString(R.string.quxiaoquanxuan), label(main));
        main.findViewById(R.id.btn_quanxuan).performClick();
        assertEquals("[0, 0]", selections().toString());
        assertEquals(main.getString(R.string.quanxuan), label(main));

        // Ticking both rows by hand also switches the label to quxiaoquanxuan. Unticking row 1
        // then switches it back and leaves [1, 0].
        row(main, 0).findViewById(R.id.cx).performClick();
        row(main, 1).findViewById(R.id.cx).performClick();
        assertEquals(main.getString(R.string.quxiaoquanxuan), label(main));
        row(main, 1).findViewById(R.id.cx).performClick();
        assertEquals("[1, 0]", selections().toString());
        assertEquals(main.getString(R.string.quanxuan), label(main));
    }
}
