package org.liquidplayer.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class JSContextTest {

    private final JSContext context = new JSContext();

    @Test
    public void aScriptCallsAJavaFunctionByItsNameAndUsesWhatItReturns() {
        context.property("label", new JSFunction(context, "label") {
            public String label(String name, int count) {
                return name + ":" + count;
            }
        });

        assertEquals("a:42", context.evaluateScript("label('a', 41 + 1)").toString());
    }

    @Test
    public void javaCallsAScriptFunctionThatAnswersThroughAJavaCallback() {
        context.evaluateScript("var pipes = {get: function(path, cb) { cb({code: 200, path: path}); }};");
        final List<String> answers = new ArrayList<>();
        JSFunction callback = new JSFunction(context, "callback") {
            public void callback(JSValue value) {
                answers.add(value.toJSON());
            }
        };

        context.property("pipes").toObject().property("get").toFunction().call(context, "feeds/1", callback);

        assertEquals("[{\"code\":200,\"path\":\"feeds/1\"}]", answers.toString());
    }

    @Test
    public void aScriptErrorGoesToTheExceptionHandler() {
        final List<JSException> errors = new ArrayList<>();
        context.setExceptionHandler(errors::add);

        context.evaluateScript("undefinedFunction();");

        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getError().stack().contains("undefinedFunction"));
    }
}
