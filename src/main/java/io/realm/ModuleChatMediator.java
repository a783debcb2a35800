/*
 * Sends Realm persistence work for seven model classes to one matching proxy class per model. Each
 * method first settles on a model class. It takes that class either from a Class argument or from
 * an object's runtime class, stepping up to the superclass when the object is a RealmObjectProxy,
 * and then walks an equals chain to call the matching proxy's static method. A class outside the
 * chain ends in the exception from getMissingProxyClassException. MODEL_CLASSES is built once when
 * the class loads and is then shared read-only; newInstance is the one method that fills and
 * clears BaseRealm's object context around building a proxy.
 */
package io.realm;

import android.util.JsonReader;

import com.torvolin.realm.realmObject.ChatModelRealm;
import com.torvolin.realm.realmObject.InfoModelRealm;
import com.torvolin.realm.realmObject.ListingModelRealm;
import com.torvolin.realm.realmObject.LocationModelRealm;
import com.torvolin.realm.realmObject.RoomModelRealm;
import com.torvolin.realm.realmObject.ShareContactModelRealm;
import com.torvolin.realm.realmObject.UserModelRealm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the seven models as one Realm module. Every dispatch chain below lists the same seven
 * classes in the same order, so adding or removing a model means editing MODEL_CLASSES, the schema
 * map and every chain together, or the new class will reach the missing-proxy exception.
 */
@RealmModule
class ModuleChatMediator extends RealmProxyMediator {

    /**
     * The model classes this mediator can route, fixed after the static block runs and handed out
     * as-is by getModelClasses.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The 7 is only an initial sizing hint for the set; HashSet grows on its own, so the
        // number does not cap how many classes can be added.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>(7);
        modelClasses.add(ChatModelRealm.class);
        modelClasses.add(RoomModelRealm.class);
        modelClasses.add(InfoModelRealm.class);
        modelClasses.add(UserModelRealm.class);
        modelClasses.add(ListingModelRealm.class);
        modelClasses.add(LocationModelRealm.class);
        modelClasses.add(ShareContactModelRealm.class);
        // The unmodifiable view means a caller that tries to add to or remove from the set
        // returned by getModelClasses gets an UnsupportedOperationException instead of changing
        // what this mediator reports.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a fresh map on every call, holding one entry per model, with each entry's value taken
     * from that model's proxy. The keys must cover the same classes as MODEL_CLASSES, because this
     * map and that set are filled separately.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<>(7);
        infoMap.put(ChatModelRealm.class, com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RoomModelRealm.class, com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(InfoModelRealm.class, com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserModelRealm.class, com_torvolin_realm_realmObject_UserModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ListingModelRealm.class, com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LocationModelRealm.class, com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ShareContactModelRealm.class, com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Runs checkClass before dispatching, so a rejected argument never reaches any proxy. The
     * final else is hit only by a class that passes checkClass but matches none of the seven, and
     * then no ColumnInfo is returned.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);

        if (clazz.equals(ChatModelRealm.class)) {
            return com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RoomModelRealm.class)) {
            return com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(InfoModelRealm.class)) {
            return com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserModelRealm.class)) {
            return com_torvolin_realm_realmObject_UserModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ListingModelRealm.class)) {
            return com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LocationModelRealm.class)) {
            return com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.createColumnInfo(schemaInfo);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns a fixed literal per class rather than calling clazz.getSimpleName(); each literal
     * equals the simple name of the imported class it is paired with, e.g. RoomModelRealm.class
     * yields "RoomModelRealm".
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(ChatModelRealm.class)) {
            return "ChatModelRealm";
        } else if (clazz.equals(RoomModelRealm.class)) {
            return "RoomModelRealm";
        } else if (clazz.equals(InfoModelRealm.class)) {
            return "InfoModelRealm";
        } else if (clazz.equals(UserModelRealm.class)) {
            return "UserModelRealm";
        } else if (clazz.equals(ListingModelRealm.class)) {
            return "ListingModelRealm";
        } else if (clazz.equals(LocationModelRealm.class)) {
            return "LocationModelRealm";
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return "ShareContactModelRealm";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an empty proxy instance for clazz while the object context holds the realm, row,
     * column info, default-value flag and excluded fields given here. The context is filled before
     * checkClass and the constructor run, so the proxy is built while those values are in place.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object comes from BaseRealm.objectContext and is reused across calls, which
        // is why the finally block below resets it.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The cast of baseRealm to BaseRealm sits inside the try, so a ClassCastException here
            // still runs the finally block.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs after the context is set; if it throws, the finally block still
            // clears the context.
            checkClass(clazz);

            if (clazz.equals(ChatModelRealm.class)) {
                return clazz.cast(new com_torvolin_realm_realmObject_ChatModelRealmRealmProxy());
            } else if (clazz.equals(RoomModelRealm.class)) {
                return clazz.cast(new com_torvolin_realm_realmObject_RoomModelRealmRealmProxy());
            } else if (clazz.equals(InfoModelRealm.class)) {
                return clazz.cast(new com_torvolin_realm_realmObject_InfoModelRealmRealmProxy());
            } else if (clazz.equals(UserModelRealm.class)) {
                return clazz.cast(new com_torvolin_realm_realmObject_UserModelRealmRealmProxy());
            } else if (clazz.equals(ListingModelRealm.class)) {
                return clazz.cast(new com_torvolin_realm_realmObject_ListingModelRealmRealmProxy());
            } else if (clazz.equals(LocationModelRealm.class)) {
                return clazz.cast(new com_torvolin_realm_realmObject_LocationModelRealmRealmProxy());
            } else if (clazz.equals(ShareContactModelRealm.class)) {
                return clazz.cast(new com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally leaves no realm, row or column info in the context after this
            // call, whether the proxy was returned or an exception was thrown.
            objectContext.clear();
        }
    }

    /**
     * Every call returns the same unmodifiable set built in the static block.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into realm, or updates the stored copy when update is true, by passing the realm,
     * that model's ColumnInfo from the realm schema, obj, update, cache and flags to the proxy's
     * copyOrUpdate. The same cache map goes to the proxy unchanged, so what one proxy call records
     * there stays visible to later calls that share it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A proxy instance's superclass is the model class itself: a ChatModelRealm proxy resolves
        // to ChatModelRealm.class, while a plain ChatModelRealm object resolves to its own class.
        // A null obj throws NullPointerException here, because instanceof is false for null and
        // obj.getClass() is then called.
        Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(ChatModelRealm.class)) {
            // The schema's ColumnInfo is cast to the proxy's own column-info type; the cast holds
            // only if the schema registered that type for ChatModelRealm, which createColumnInfo
            // supplies through the same proxy.
            return clazz.cast(com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.copyOrUpdate(realm, (com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.ChatModelRealmColumnInfo) realm.getSchema().getColumnInfo(ChatModelRealm.class), (ChatModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(RoomModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.copyOrUpdate(realm, (com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.RoomModelRealmColumnInfo) realm.getSchema().getColumnInfo(RoomModelRealm.class), (RoomModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(InfoModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.copyOrUpdate(realm, (com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.InfoModelRealmColumnInfo) realm.getSchema().getColumnInfo(InfoModelRealm.class), (InfoModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(UserModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_UserModelRealmRealmProxy.copyOrUpdate(realm, (com_torvolin_realm_realmObject_UserModelRealmRealmProxy.UserModelRealmColumnInfo) realm.getSchema().getColumnInfo(UserModelRealm.class), (UserModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(ListingModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.copyOrUpdate(realm, (com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.ListingModelRealmColumnInfo) realm.getSchema().getColumnInfo(ListingModelRealm.class), (ListingModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(LocationModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.copyOrUpdate(realm, (com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.LocationModelRealmColumnInfo) realm.getSchema().getColumnInfo(LocationModelRealm.class), (LocationModelRealm) obj, update, cache, flags));
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.copyOrUpdate(realm, (com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.ShareContactModelRealmColumnInfo) realm.getSchema().getColumnInfo(ShareContactModelRealm.class), (ShareContactModelRealm) obj, update, cache, flags));
        } else {
            // No checkClass call is made in this method, so an unknown model class gets only the
            // missing-proxy exception from this branch.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through its proxy's insert, resolving the class the same way as
     * copyOrUpdate. The caller owns cache and may pass the same map across several calls; the
     * proxy fills it with the Long values it records per object.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(ChatModelRealm.class)) {
            com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.insert(realm, (ChatModelRealm) object, cache);
        } else if (clazz.equals(RoomModelRealm.class)) {
            com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.insert(realm, (RoomModelRealm) object, cache);
        } else if (clazz.equals(InfoModelRealm.class)) {
            com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.insert(realm, (InfoModelRealm) object, cache);
        } else if (clazz.equals(UserModelRealm.class)) {
            com_torvolin_realm_realmObject_UserModelRealmRealmProxy.insert(realm, (UserModelRealm) object, cache);
        } else if (clazz.equals(ListingModelRealm.class)) {
            com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.insert(realm, (ListingModelRealm) object, cache);
        } else if (clazz.equals(LocationModelRealm.class)) {
            com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.insert(realm, (LocationModelRealm) object, cache);
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.insert(realm, (ShareContactModelRealm) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection, using the first element's class alone to choose which proxy
     * handles every element. An empty collection does nothing, because the hasNext check fails
     * before any class is resolved.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache is created per call, sized to the collection, and shared by the single-object
        // insert and the iterator insert below, so both steps see the same entries.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the user adding a RealmObject
            // which subclasses directly from RealmObject.
            Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element goes through the single-object insert, which is also where an
            // unsupported class is rejected before any remaining element is touched.
            if (clazz.equals(ChatModelRealm.class)) {
                com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.insert(realm, (ChatModelRealm) object, cache);
            } else if (clazz.equals(RoomModelRealm.class)) {
                com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.insert(realm, (RoomModelRealm) object, cache);
            } else if (clazz.equals(InfoModelRealm.class)) {
                com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.insert(realm, (InfoModelRealm) object, cache);
            } else if (clazz.equals(UserModelRealm.class)) {
                com_torvolin_realm_realmObject_UserModelRealmRealmProxy.insert(realm, (UserModelRealm) object, cache);
            } else if (clazz.equals(ListingModelRealm.class)) {
                com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.insert(realm, (ListingModelRealm) object, cache);
            } else if (clazz.equals(LocationModelRealm.class)) {
                com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.insert(realm, (LocationModelRealm) object, cache);
            } else if (clazz.equals(ShareContactModelRealm.class)) {
                com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.insert(realm, (ShareContactModelRealm) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // By now the iterator has moved past the first element, so the proxy's iterator-based
            // insert starts at the second element and the first is not inserted twice; for a
            // one-element collection this block is skipped.
            if (iterator.hasNext()) {
                if (clazz.equals(ChatModelRealm.class)) {
                    // Every remaining element goes to the proxy chosen for the first element; no
                    // per-element class check happens in this method.
                    com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RoomModelRealm.class)) {
                    com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(InfoModelRealm.class)) {
                    com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserModelRealm.class)) {
                    com_torvolin_realm_realmObject_UserModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ListingModelRealm.class)) {
                    com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LocationModelRealm.class)) {
                    com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ShareContactModelRealm.class)) {
                    com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but calls each proxy's insertOrUpdate, so whether
     * an existing stored object is updated is decided by that proxy.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(ChatModelRealm.class)) {
            com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.insertOrUpdate(realm, (ChatModelRealm) obj, cache);
        } else if (clazz.equals(RoomModelRealm.class)) {
            com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.insertOrUpdate(realm, (RoomModelRealm) obj, cache);
        } else if (clazz.equals(InfoModelRealm.class)) {
            com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.insertOrUpdate(realm, (InfoModelRealm) obj, cache);
        } else if (clazz.equals(UserModelRealm.class)) {
            com_torvolin_realm_realmObject_UserModelRealmRealmProxy.insertOrUpdate(realm, (UserModelRealm) obj, cache);
        } else if (clazz.equals(ListingModelRealm.class)) {
            com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.insertOrUpdate(realm, (ListingModelRealm) obj, cache);
        } else if (clazz.equals(LocationModelRealm.class)) {
            com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.insertOrUpdate(realm, (LocationModelRealm) obj, cache);
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.insertOrUpdate(realm, (ShareContactModelRealm) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, with the same shape as the collection insert: empty input
     * does nothing, the first element picks the proxy, and one cache spans the whole call.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // A one-element list such as [user] runs only the single-object call at the start of this
        // block, because the later hasNext check is false after that first next().
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the user adding a RealmObject
            // which subclasses directly from RealmObject.
            Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(ChatModelRealm.class)) {
                com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.insertOrUpdate(realm, (ChatModelRealm) object, cache);
            } else if (clazz.equals(RoomModelRealm.class)) {
                com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.insertOrUpdate(realm, (RoomModelRealm) object, cache);
            } else if (clazz.equals(InfoModelRealm.class)) {
                com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.insertOrUpdate(realm, (InfoModelRealm) object, cache);
            } else if (clazz.equals(UserModelRealm.class)) {
                com_torvolin_realm_realmObject_UserModelRealmRealmProxy.insertOrUpdate(realm, (UserModelRealm) object, cache);
            } else if (clazz.equals(ListingModelRealm.class)) {
                com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.insertOrUpdate(realm, (ListingModelRealm) object, cache);
            } else if (clazz.equals(LocationModelRealm.class)) {
                com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.insertOrUpdate(realm, (LocationModelRealm) object, cache);
            } else if (clazz.equals(ShareContactModelRealm.class)) {
                com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.insertOrUpdate(realm, (ShareContactModelRealm) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The remaining elements are handed over as the live iterator, so the proxy reads them
            // in the collection's iteration order after the first.
            if (iterator.hasNext()) {
                if (clazz.equals(ChatModelRealm.class)) {
                    com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RoomModelRealm.class)) {
                    com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(InfoModelRealm.class)) {
                    com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserModelRealm.class)) {
                    com_torvolin_realm_realmObject_UserModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ListingModelRealm.class)) {
                    com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LocationModelRealm.class)) {
                    com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ShareContactModelRealm.class)) {
                    com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object of clazz from a JSONObject by passing realm, json and update to
     * the matching proxy. checkClass runs first, and any JSONException raised while the proxy
     * reads the JSON reaches the caller through the throws clause.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(ChatModelRealm.class)) {
            // clazz.cast checks the proxy's return against the requested class, so a mismatched
            // result would fail here with a ClassCastException rather than later at the caller.
            return clazz.cast(com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RoomModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(InfoModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_UserModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ListingModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LocationModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an object of clazz from a streaming JsonReader through the matching proxy; there is
     * no update flag on this path. Any IOException raised while the proxy reads from the reader
     * reaches the caller through the throws clause.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(ChatModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RoomModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(InfoModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_UserModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ListingModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LocationModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an unmanaged copy of realmObject through its proxy, starting the depth count at 0 and
     * passing maxDepth, so how deep linked objects are copied is decided by the proxy. The cache
     * map is passed through unchanged and is shared by the proxy calls made with it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike the other object-based methods, this line takes the superclass without an
        // instanceof check, so realmObject is expected to be a proxy instance. A plain model
        // object resolves to its own superclass, matches none of the seven, and ends in the
        // missing-proxy exception.
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(ChatModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_ChatModelRealmRealmProxy.createDetachedCopy((ChatModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RoomModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_RoomModelRealmRealmProxy.createDetachedCopy((RoomModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(InfoModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_InfoModelRealmRealmProxy.createDetachedCopy((InfoModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_UserModelRealmRealmProxy.createDetachedCopy((UserModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ListingModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_ListingModelRealmRealmProxy.createDetachedCopy((ListingModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LocationModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_LocationModelRealmRealmProxy.createDetachedCopy((LocationModelRealm)realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ShareContactModelRealm.class)) {
            return clazz.cast(com_torvolin_realm_realmObject_ShareContactModelRealmRealmProxy.createDetachedCopy((ShareContactModelRealm)realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always reports true; this method has no other branch.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
