/*
 * Groups the seven chat model classes into one Realm module, so a configuration can include
 * exactly these schemas.
 */
package com.torvolin.realm.realmObject

import io.realm.annotations.RealmModule

@RealmModule(classes = [
   ChatModelRealm::class,
   UserModelRealm::class,
   RoomModelRealm::class,
   InfoModelRealm::class,
   LocationModelRealm::class,
   ListingModelRealm::class,
   ShareContactModelRealm::class])
class ModuleChat
