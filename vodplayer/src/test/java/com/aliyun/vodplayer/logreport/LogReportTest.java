/*
 * Sends analytics events through the log-report classes and checks the records written to the
 * Android log under the AlivcEventReporter tag, as captured by Robolectric's ShadowLog. Each
 * record holds the shared public parameters as key=value pairs, followed by the event id and any
 * event arguments.
 */
package com.aliyun.vodplayer.logreport;

import static org.junit.Assert.assertEquals;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogReportTest {

    /**
     * Query-string form of the values set in param(); every expected record starts with it.
     */
    private static final String PUBLIC = "app_name=demo&app_version=1.0&package=com.demo&sdk_version=3.4.0"
            + "&model=Pixel&os_version=15";

    private AlivcEventPublicParam param() {
        AlivcEventPublicParam param = new AlivcEventPublicParam();
        param.setAppName("demo");
        param.setAppVersion("1.0");
        param.setPackageName("com.demo");
        param.setSdkVersion("3.4.0");
        param.setDeviceModel("Pixel");
        param.setOsVersion("15");
        return param;
    }

    private List<String> records() {
        List<String> records = new ArrayList<String>();
        // Only messages are kept, in the order they were logged, so the order of calls in a test
        // must match its expected list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AlivcEventReporter")) {
            records.add(item.msg);
        }
        return records;
    }

    @Test
    public void eventsWithoutArgsCarryPublicParamsAndId() {
        FullScreenEvent.sendEntryEvent(param());
        FullScreenEvent.sendExitEvent(param());
        SwitchDefinitionEvent.sendStartEvent(param());
        assertEquals(List.of(PUBLIC + "&e=2005", PUBLIC + "&e=2006", PUBLIC + "&e=2007"), records());
    }

    @Test
    public void eventsCarryTheirArgs() {
        GetURLEvent.sendStartEvent(param(), "vod", true);
        GetURLEvent.sendEndEvent(param(), false);
        ReplayEvent.sendEndEvent(param(), true);
        SwitchDefinitionEvent.sendEndEvent(param(), "HD", null, 1500);
        // Booleans are written as 1 or 0 and a null definition as the text null. The
        // after_definition, before_definition and dct keys appear in alphabetical order, not in
        // argument order.
        assertEquals(List.of(PUBLIC + "&e=1003&it=vod&liveshift=1", PUBLIC + "&e=1004&suc=0",
                PUBLIC + "&e=2009&replay_sucess=1",
                PUBLIC + "&e=2008&after_definition=null&before_definition=HD&dct=1500"), records());
    }
}
