/*
 * Tests QualityChooser on lists built from strings of the form "Definition downloadType". Each
 * whole string is also the PlayURL, so a test can tell which rendition came back. The tests cover
 * exact and nearest lookup, which renditions count for download and in what order, and how quality
 * names depend on the source kind.
 */
package com.aliyun.vodplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualityChooserTest {

    private static PlayInfoList list(String... renditions) throws Exception {
        StringBuilder json = new StringBuilder("{\"PlayInfo\": [");
        for (String rendition : renditions) {
            // The -1 limit keeps a trailing empty part, so "OD " splits into OD and an empty
            // download type; without it parts[1] would not exist.
            String[] parts = rendition.split(" ", -1);
            json.append("{\"Definition\": \"").append(parts[0]).append("\", \"PlayURL\": \"").append(rendition)
                    .append("\", \"downloadType\": \"").append(parts[1]).append("\"},");
        }
        return PlayInfoList.getInfoFromJson(new JSONObject(json + "]}"));
    }

    private static String url(PlayInfo info) {
        return info == null ? null : info.getURL();
    }

    @Test
    public void playInfoForQualityIsExactWhenForcedElseNearest() throws Exception {
        QualityChooser chooser = new QualityChooser(list("LD Normal", "HD Encryption", "OD "), "rand");

        assertEquals("HD Encryption", url(chooser.getPlayInfo("HD", true)));
        assertNull(chooser.getPlayInfo("SD", true));
        // SD lies between LD and HD: the higher one wins the tie.
        assertEquals("HD Encryption", url(chooser.getPlayInfo("SD", false)));
        // Unforced, 4K is expected to fall to OD, and FD and an unrecognised name to LD; only an
        // empty list yields null.
        assertEquals("OD ", url(chooser.getPlayInfo("4K", false)));
        assertEquals("LD Normal", url(chooser.getPlayInfo("FD", false)));
        assertEquals("LD Normal", url(chooser.getPlayInfo("unknown", false)));
        assertNull(new QualityChooser(list(), "rand").getPlayInfo("HD", false));
    }

    @Test
    public void downloadsAreTheDownloadableOnesEncryptedFirstByPriority() throws Exception {
        // FD has an empty download type and is expected to be left out of both download lists.
        QualityChooser chooser = new QualityChooser(list("LD Normal", "FD ", "HD Encryption", "SD Normal"), "rand");

        List<String> byPriority = new ArrayList<>();
        for (PlayInfo info : chooser.getDownloadPlayInfo(IQualityChooser.ChoosePriority.EncryptionNormal)) {
            byPriority.add(info.getURL());
        }
        List<String> inOrder = new ArrayList<>();
        for (PlayInfo info : chooser.getDownloadPlayInfo(null)) {
            inOrder.add(info.getURL());
        }
        // With EncryptionNormal the encrypted rendition moves ahead and the rest keep list order;
        // with null, the list order stays as given.
        assertEquals("[HD Encryption, LD Normal, SD Normal]", byPriority.toString());
        assertEquals("[LD Normal, HD Encryption, SD Normal]", inOrder.toString());
    }

    @Test
    public void mtsNamesOnlyKnownQualities() throws Exception {
        PlayInfoList playInfos = list("LD Normal", "custom Normal");
        PlayInfo custom = playInfos.getPlayInfos().get(1);

        // The same custom definition is named "" when the chooser is built as Mts, and stays
        // "custom" with the two-argument constructor.
        assertEquals("", new QualityChooser(playInfos, "", IQualityChooser.InfoFrom.Mts).getQualityStr(custom));
        assertEquals("custom", new QualityChooser(playInfos, "").getQualityStr(custom));
    }
}
