/*
 * Checks OperationParser on JSON operations built by parse(), which wraps the given fields with
 * message id m1, group g, app id app and pro 5. The cases cover how each action type fills the
 * data slots, how intent bundle values are typed, and which inputs throw IllegalArgumentException
 * or JSONException.
 */
package com.obtatec.cloud.gpe.core.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obtatec.cloud.gpe.core.data.model.BundleItem;
import com.obtatec.cloud.gpe.core.data.model.Notification;
import com.obtatec.cloud.gpe.core.data.model.OperationData;
import com.obtatec.cloud.gpe.core.data.model.OperationInfo;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OperationParserTest {

    private static OperationData parse(String fields) throws Exception {
        return OperationParser.parseOperation("m1", "g", "{\"aid\":\"app\",\"pro\":5," + fields + "}");
    }

    @Test
    public void fillsDataByActionTypeAndTagsNotificationsWithTheAppId() throws Exception {
        OperationData op = parse("\"aty\":5,\"i\":{\"a\":\"act\"},\"b\":{\"t\":1,\"p\":\"perm\"},\"fn\":false,"
                + "\"nfy\":[{\"tit\":\"T\",\"con\":\"C\",\"pin\":2}]");
        // For aty 5 the i object is kept as raw JSON in data1, b.t becomes the string "1" in data2
        // and b.p goes into data3; isFinished is true for this input.
        assertEquals("{\"a\":\"act\"}", op.getData("data1"));
        assertEquals("1", op.getData("data2"));
        assertEquals("perm", op.getData("data3"));
        assertTrue(op.isFinished());
        assertEquals("m1", op.getActionName());
        assertEquals("app", ((Notification) op.getNotifications().get(0)).getAppId());

        assertEquals(" go ", parse("\"aty\":1,\"act\":\" x \",\"ctn\":\" go \",\"nfy\":[]").getData("data2"));
        assertEquals("http://Example.com/a", parse("\"aty\":10,\"url\":\" HTTP://Example.com/a \",\"nfy\":[]").getData("data1"));
        assertEquals("http://example.com", parse("\"aty\":20,\"url\":\"example.com\",\"nfy\":[]").getData("data1"));
    }

    @Test
    public void readsScalarAndArrayBundleValuesByType() throws Exception {
        OperationInfo info = OperationParser.parseInfo("{\"t\":\"text/plain\",\"cn\":{\"p\":\"p\",\"c\":\"p.C\"},"
                + "\"b\":[{\"k\":\"n\",\"t\":12,\"v\":7},{\"k\":\"l\",\"t\":13,\"v\":[1,2]}]}");
        assertEquals("text/plain", info.getType());
        assertEquals("p.C", info.getComponent().getClassName());
        assertEquals(7, ((BundleItem) info.getBundle().get("n")).getValue());
        assertArrayEquals(new Object[] {1, 2}, (Object[]) ((BundleItem) info.getBundle().get("l")).getValue());
    }

    @Test
    public void rejectsMalformedOperations() {
        // Type 7 is rejected, as are a component array with a repeated entry and a bundle that
        // repeats a key. Leaving out nfy makes the JSON lookup throw JSONException instead.
        assertThrows(IllegalArgumentException.class, () -> parse("\"aty\":7,\"nfy\":[]"));
        assertThrows(IllegalArgumentException.class, () -> OperationParser.parseInfo("{\"c\":[\"x\",\"x\"]}"));
        assertThrows(IllegalArgumentException.class, () -> OperationParser.parseInfo(
                "{\"b\":[{\"k\":\"n\",\"t\":12,\"v\":1},{\"k\":\"n\",\"t\":20,\"v\":\"s\"}]}"));
        // An embedded intent is checked when the operation is parsed.
        assertThrows(IllegalArgumentException.class, () -> parse("\"aty\":3,\"i\":{\"c\":[\"x\",\"x\"]},\"nfy\":[]"));
        assertThrows(JSONException.class, () -> parse("\"aty\":0"));
    }
}
