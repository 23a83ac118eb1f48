package com.rallenix.controlar.cloud

import com.rallenix.controlar.data.room.PermisosXRolEntity
import com.google.gson.reflect.TypeToken

/**
 * The subclass records List<PermisosXRolEntity>, so elements are not left as generic maps.
 */
class PermisosXRolTypeToken : TypeToken<List<PermisosXRolEntity>>()
