/*
 * Stores string parameters in named groups, as a map from group name to a map from parameter name
 * to value. addParam, getParam and removeParam all map a null or blank group to "default", so null
 * and blank reach the same entries.
 */
package com.zenvevan.securekey.tdscore.tdssdk.classes

import com.zenvevan.securekey.tdscore.tdssdk.classes.exceptions.InvalidInputException

class ConfigParameters  {

    private val items = HashMap<String, HashMap<String, String>>()

    /**
     * Rejects an empty name and a name already in the group, so an existing value must be removed
     * before it can be replaced.
     */
    fun addParam(group: String?, paramName: String, paramValue: String) {
        var groupNameFinal = group
        if (paramName.isEmpty()) {
            throw InvalidInputException("paramName is invalid")
        }

        if (groupNameFinal.isNullOrBlank()) {
            groupNameFinal = "default"
        }

        if (items.containsKey(groupNameFinal)) {
            if (items[groupNameFinal]!!.containsKey(paramName)) {
                throw InvalidInputException("the parameter in the group is duplicate")
            }
            items[groupNameFinal]!![paramName] = paramValue
        } else {
            items.put(groupNameFinal, hashMapOf(paramName to paramValue))
        }
    }

    fun getParam(group: String?, paramName: String): String? {
        var groupNameFinal = group
        if (groupNameFinal.isNullOrBlank()) {
            groupNameFinal = "default"
        }
        val item = items[groupNameFinal] ?: return null
        return item[paramName]
    }

    fun removeParam(group: String?, paramName: String): String? {
        var groupNameFinal = group
        if (groupNameFinal.isNullOrBlank()) {
            groupNameFinal = "default"
        }
        val paramValue = items[groupNameFinal]?.get(paramName)
        // A missing group or parameter returns null and removes nothing; an emptied group stays in
        // the map.
        if (paramValue != null) {
            items[groupNameFinal]?.remove(paramName)
        }
        return paramValue
    }

}
