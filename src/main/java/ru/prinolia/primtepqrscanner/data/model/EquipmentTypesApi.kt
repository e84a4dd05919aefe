/*
 * Gson model of a nested JSON payload: an EquipmentTypes object holds a Type array of equipment
 * entries, and each entry lists its indicators under IndicatorsList and then Indicator.
 */
package ru.prinolia.primtepqrscanner.data.model

import com.google.gson.annotations.SerializedName

data class EquipmentTypesApi(
    @SerializedName("EquipmentTypes") val equipmentTypes: Type
) {
    data class Type(
        @SerializedName("Type") val type: List<DetailType>
    ) {
        data class DetailType(
            @SerializedName("@Name") val mName: String,
            @SerializedName("Name") val name: String,
            @SerializedName("UID") val uid: String,
            @SerializedName("IndicatorsList") val indicatorList: Indicator
        ) {
            data class Indicator(
                @SerializedName("Indicator") val indicator: List<DetailIndicator>
            ) {
                data class DetailIndicator(
                    @SerializedName("@Name") val mName: String,
                    @SerializedName("Name") val name: String,
                    @SerializedName("UID") val uid: String,
                    @SerializedName("ValueType") val valueType: Map<String, Map<String, String>>
                )
            }
        }
    }
}
