/*
 * Static helpers that walk a Siren API. A base call runs a GET and, depending on the metadata,
 * either returns the JSON or parses it as an Entity and follows a named action or link on it. A
 * lookup helper finds that action or link, and the follow-up request goes to the caller's listener
 * directly.
 */
package com.calletro.siren.util;

import com.calletro.siren.components.Action;
import com.calletro.siren.components.Entity;
import com.calletro.siren.components.Field;
import com.calletro.siren.components.Link;
import com.calletro.siren.components.RequestMetaData;
import com.calletro.siren.request.SirenBaseRequest;
import com.calletro.siren.request.SirenEntityRequest;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SirenUtil {

    /*
     * The calling entity should provide the correct metadata about the base call.
     */
    public static void baseCall(final String url, final RequestMetaData metaData, final Map<String, Object> params, final List<Field> fields, final AsyncTaskListener<String> listener) {
        // The base call is always a GET with the Siren media type, so params are appended to the
        // base URL here. They are reused unchanged in the follow-up action or link request.
        SirenEntityRequest request = new SirenEntityRequest(url, Action.Method.GET, params, fields, SirenBaseRequest.JSON_MEDIATYPE, new AsyncTaskListener<String>() {

            public void onTaskComplete(String response) {
                routeResponse(response);
            }

            // The caller's onTaskStart is not invoked for the base request, only for a follow-up
            // request.
            public void onTaskStart() {}

            public void handleException(Exception e) {
                listener.handleException(e);
            }

            public void routeResponse(String response) {
                switch (metaData.mType) {
                    case BASE:
                        listener.onTaskComplete(response);
                        break;
                    case ACTION:
                        Entity entity = SerializationUtils.fromJson(response, Entity.class);
                        doSirenAction(entity, metaData.mName, params, fields, listener);
                        break;
                    case LINK:
                        Entity entity2 = SerializationUtils.fromJson(response, Entity.class);
                        navigateToLink(entity2, metaData.mName, params, fields, listener);
                        break;
                    // For SUB_ENTITY nothing further runs, and the caller's listener gets neither
                    // a result nor an exception.
                    case SUB_ENTITY:
                        break;
                }
            }
        });
        request.executeRequest();
    }

    /*
     * Navigate the entity object to a link that is a child link of the currentEntity.
     */
    public static void navigateToLink(Entity currentEntity, String rel, Map<String, Object> params, List<Field> fields, AsyncTaskListener<String> listener) {
        // The first link whose rel list contains rel supplies the URL; the result is null when
        // none matches.
        String navigateTo = getLinkHref(currentEntity, rel);
        SirenEntityRequest request = new SirenEntityRequest(navigateTo, Action.Method.GET, params, fields, SirenBaseRequest.JSON_MEDIATYPE, listener);
        request.executeRequest();
    }

    /*
     * An action on the currectEntity.
     */
    public static void doSirenAction(Entity currentEntity, String actionName, Map<String, Object> params, List<Field> fields, AsyncTaskListener<String> listener) {
        Action action = getAction(currentEntity, actionName);
        // The caller's fields list is copied, not changed; a null fields list makes addAll throw.
        List<Field> newFields = new ArrayList<>();
        newFields.addAll(fields);
        if (action != null) {
            // The action's own fields are added after the caller's fields. Its href, method and
            // type set the URL, verb and Content-Type; an empty type falls back to the Siren media
            // type.
            newFields.addAll(action.getFields());
            SirenEntityRequest request = new SirenEntityRequest(action.getHref(), action.getMethod(), params, newFields, action.getType(), listener);
            request.executeRequest();
        } else {
            // With no matching action no request is made, and the failure goes straight to the
            // listener.
            listener.handleException(new Exception("Action not found."));
        }
    }

    /*
     * Pull action from currentEntity matching the actionName.
     */
    public static Action getAction(Entity currentEntity, String actionName) {
        if (actionName == null || currentEntity == null || currentEntity.getActions() == null) {
            return null;
        }

        // The first action whose name equals actionName wins, and later duplicates are ignored.
        for (Action action: currentEntity.getActions()) {
            if (actionName.equals(action.getName())) {
                return action;
            }
        }
        return null;
    }

    /*
     * Pull link from currentEntity matching the linkName.
     */
    public static String getLinkHref(Entity currentEntity, String linkName) {
        if (linkName == null || currentEntity == null || currentEntity.getLinks() == null) {
            return null;
        }

        for (Link link: currentEntity.getLinks()) {
            // A link matches when any of its rel values equals linkName, so a link with rels
            // [self, next] matches "next".
            if (link.getRel() != null && Arrays.asList(link.getRel()).contains(linkName)) {
                return link.getHref();
            }
        }
        return null;
    }

}
