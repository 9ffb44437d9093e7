/*
 * Holds nine fixed composable lambdas as fields of one object, so each lambda is created once and
 * the same instance is returned on every access. Four take a RowScope receiver, and each emits a
 * single Text whose string comes from an R.string resource. The other five take no receiver and
 * render SuggestPasskeyRegistrationContent with a fixed ProgressState and empty callbacks for
 * decline, accept and the two info clicks. Together they cover the None, Loading and Error states.
 * The lambdas share no state, and each resolves its string resource or builds its arguments only
 * when it is invoked.
 */
package com.intuit.identity.fido.suggest.passkey

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.intuit.spc.authorization.R

/**
 * Each Error lambda builds a new Exception every time it runs. The exception message is short in
 * lambda-7 and several sentences long in lambda-8, so the content is shown with both a brief and a
 * long error text. lambda-5 and lambda-9 pass identical arguments, both using ProgressState.None.
 * Every callback is an empty lambda, so clicks in these renderings do nothing and call no view
 * model.
 */
object `ComposableSingletons$SuggestPasskeyRegistrationContentKt` {
    /**
     * Label of the "why" info link.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.intuit_identity_suggest_passkeys_info_why_title),
        )
    }

    /**
     * Label of the "where" info link.
     */
    internal val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.intuit_identity_suggest_passkeys_info_where_title),
        )
    }

    /**
     * Label of the accept button.
     */
    internal val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.intuit_identity_suggest_passkeys_accept),
        )
    }

    /**
     * Label of the skip button.
     */
    internal val `lambda-4`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.intuit_identity_skip),
        )
    }

    /**
     * Content with no progress.
     */
    internal val `lambda-5`: @Composable () -> Unit = {
        SuggestPasskeyRegistrationContent(
            progressState = SuggestPasskeyRegistrationViewModel.ProgressState.None,
            onDecline = { },
            onAccept = { },
            onWhyInfoClick = { },
            onWhereInfoClick = { },
        )
    }

    /**
     * Content while loading.
     */
    internal val `lambda-6`: @Composable () -> Unit = {
        SuggestPasskeyRegistrationContent(
            progressState = SuggestPasskeyRegistrationViewModel.ProgressState.Loading,
            onDecline = { },
            onAccept = { },
            onWhyInfoClick = { },
            onWhereInfoClick = { },
        )
    }

    /**
     * Content with a short error message.
     */
    internal val `lambda-7`: @Composable () -> Unit = {
        SuggestPasskeyRegistrationContent(
            progressState = SuggestPasskeyRegistrationViewModel.ProgressState.Error(
                exception = Exception(
                    "Lorem ipsum dolor sit amet, consectetur adipiscing elit.",
                ),
            ),
            onDecline = { },
            onAccept = { },
            onWhyInfoClick = { },
            onWhereInfoClick = { },
        )
    }

    /**
     * Content with a long error message.
     */
    internal val `lambda-8`: @Composable () -> Unit = {
        SuggestPasskeyRegistrationContent(
            progressState = SuggestPasskeyRegistrationViewModel.ProgressState.Error(
                exception = Exception(
                    "Lorem ipsum dolor sit amet, consectetur adipiscing elit. In non dictum enim, euismod convallis lorem. Proin sed efficitur risus. Proin id euismod ex. Fusce ullamcorper laoreet libero quis gravida. Donec sit amet feugiat tortor. Etiam lobortis nulla sem, non ornare eros molestie eu. Curabitur convallis, mi quis semper condimentum, enim velit faucibus libero, eget condimentum ex massa non erat. Nam elementum arcu libero, non pharetra mi facilisis et. Phasellus at metus at nunc vestibulum ornare.",
                ),
            ),
            onDecline = { },
            onAccept = { },
            onWhyInfoClick = { },
            onWhereInfoClick = { },
        )
    }

    /**
     * Content with no progress.
     */
    internal val `lambda-9`: @Composable () -> Unit = {
        SuggestPasskeyRegistrationContent(
            progressState = SuggestPasskeyRegistrationViewModel.ProgressState.None,
            onDecline = { },
            onAccept = { },
            onWhyInfoClick = { },
            onWhereInfoClick = { },
        )
    }
}
