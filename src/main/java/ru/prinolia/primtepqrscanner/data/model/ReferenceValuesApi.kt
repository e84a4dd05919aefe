/*
 * Gson mapping for a reference-values payload: one timestamped indicator block that holds named,
 * UID-tagged entries, each carrying a list of string-to-string maps.
 */
package ru.prinolia.primtepqrscanner.data.model

import com.google.gson.annotations.SerializedName

class ReferenceValuesApi(
    @SerializedName("ReferenceValues") val referenceValue: Indicator
) {
    data class Indicator(
        @SerializedName("@DateTime") val dateTime: String,
        @SerializedName("Indicator") val indicator: List<Value>
    ) {
        data class Value (
            @SerializedName("@Name") val name: String,
            @SerializedName("@UID") val uid: String,
            @SerializedName("Value") val value: List<Map<String, String>>
        )
    }

}
