/*
 * Supplies three ready-made ExpandableInfoTile examples as parameterless composable lambdas held
 * in an object. Each is built from literal label-to-value maps and shares the same edit icon and
 * corner radius resource. The first two use one untitled data group and differ only in title
 * length, so they can be compared for title overflow. The third passes two titled groups and sets
 * multipleEntries to true.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import com.intuit.qbdsandroid.R

/**
 * Fields are mutable vars, so a caller can swap an example for any other composable with the same
 * no-argument shape.
 */
internal object `ComposableSingletons$ExpandableInfoTileKt` {
        /**
         * dimensionResource is itself composable, so the corner shape has to be built inside the
         * lambda body and is re-read on each composition. mapOf keeps insertion order, so
         * iterating this map yields First name, Last name, Relationship, Mobile phone number, then
         * Email.
         */
        var `lambda-1`: @Composable () -> Unit = {
                ExpandableInfoTile(
                        title = "Emergency contact",
                        infoTileData = listOf(
                                ExpandableInfoTileData(data = mapOf(
                                        "First name" to "Alex",
                                        "Last name" to "Doe",
                                        "Relationship" to "Uncle",
                                        "Mobile phone number" to "(555) 010 0199",
                                        "Email" to "alex.doe@mail.example"))),
                        endIcon = R.drawable.ca_ic_edit_24,
                        cornerShape = RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius)),
                )
        }

        /**
         * This example reuses the lambda-1 data and changes only the title, so any difference in
         * rendering comes from the longer title.
         */
        var `lambda-2`: @Composable () -> Unit = {
                ExpandableInfoTile(
                        title = "This info tile title is long and should overflow...",
                        infoTileData = listOf(
                                ExpandableInfoTileData(data = mapOf(
                                        "First name" to "Alex",
                                        "Last name" to "Doe",
                                        "Relationship" to "Uncle",
                                        "Mobile phone number" to "(555) 010 0199",
                                        "Email" to "alex.doe@mail.example"))),
                        endIcon = R.drawable.ca_ic_edit_24,
                        cornerShape = RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius)),
                )
        }

        /**
         * Values such as "$0.00" stay literal because a dollar sign followed by a digit does not
         * start a Kotlin string template; a letter or brace after the sign would. Each group here
         * carries its own heading, which the single-group examples above omit.
         */
        var `lambda-3`: @Composable () -> Unit = {
                ExpandableInfoTile(
                        title = "Tax withholding",
                        infoTileData = listOf(
                                ExpandableInfoTileData(title = "FEDERAL WITHHOLDING",
                                        data = mapOf(
                                                "Federal filing status" to "Single or married filing separately",
                                                "Multiple jobs" to "No",
                                                "Dependents claim" to "$0.00",
                                                "Other income" to "$0.00",
                                                "Deductions " to "$19.00",
                                                "Extra withholding" to "$10.00")),
                                ExpandableInfoTileData(title = "CA STATE WITHHOLDING",
                                        data = mapOf(
                                                "Filing status" to "Single or married filing separately",
                                                "Additional amount to withhold" to "$0.00",
                                                "Allowances" to "0"))
                        ),
                        endIcon = R.drawable.ca_ic_edit_24,
                        multipleEntries = true,
                        cornerShape = RoundedCornerShape(dimensionResource(R.dimen.dashCardCornerRadius)),
                )
        }
}
