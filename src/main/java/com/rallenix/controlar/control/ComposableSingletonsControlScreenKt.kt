/*
 * Holds one shared instance of each composable lambda the control screen passes as slot content,
 * so the same object is reused on every composition instead of being rebuilt. Each field calls
 * composableLambdaInstance with a fixed key, a false flag and a block, then casts the result to
 * the function shape its slot expects. Plain slots take (Composer, Int), and row and lazy-list
 * slots also take a RowScope or LazyItemScope receiver first. The fields are initialized once,
 * when the object is first accessed. The inline blocks capture no state and draw only fixed icons,
 * labels and styling.
 */
package com.rallenix.controlar.control

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared composable lambdas used by the control screen, each registered under a fixed key.
 */
@Suppress("ktlint:standard:function-naming", "UNCHECKED_CAST")
internal object `ComposableSingletons$ControlScreenKt` {
    /**
     * Wraps the INSTANCE singleton of the nested class. The cast is unchecked, so the declared
     * parameter shape must match how the block is actually invoked.
     */
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(
        424151720,
        false,
        `ComposableSingletons$ControlScreenKt$1`.INSTANCE,
    ) as (Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(
        2008269289,
        false,
        `ComposableSingletons$ControlScreenKt$12`.INSTANCE,
    ) as (Composer, Int) -> Unit

    /**
     * The RowScope-typed fields, lambda_3 to lambda_6, receive the row as their first argument.
     * They fit only slots that supply a RowScope, such as row-content parameters.
     */
    internal val lambda_3: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1890085875,
        false,
        `ComposableSingletons$ControlScreenKt$14`.INSTANCE,
    ) as (RowScope, Composer, Int) -> Unit

    internal val lambda_4: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        2135716043,
        false,
        `ComposableSingletons$ControlScreenKt$15`.INSTANCE,
    ) as (RowScope, Composer, Int) -> Unit

    internal val lambda_5: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1734493770,
        false,
        `ComposableSingletons$ControlScreenKt$16`.INSTANCE,
    ) as (RowScope, Composer, Int) -> Unit

    internal val lambda_6: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1590583028,
        false,
        `ComposableSingletons$ControlScreenKt$17`.INSTANCE,
    ) as (RowScope, Composer, Int) -> Unit

    internal val lambda_7: (Composer, Int) -> Unit = composableLambdaInstance(
        597795274,
        false,
        `ComposableSingletons$ControlScreenKt$18`.INSTANCE,
    ) as (Composer, Int) -> Unit

    internal val lambda_8: (Composer, Int) -> Unit = composableLambdaInstance(
        -323994765,
        false,
        `ComposableSingletons$ControlScreenKt$19`.INSTANCE,
    ) as (Composer, Int) -> Unit

    internal val lambda_9: (Composer, Int) -> Unit = composableLambdaInstance(
        1477324283,
        false,
        `ComposableSingletons$ControlScreenKt$20`.INSTANCE,
    ) as (Composer, Int) -> Unit

    /**
     * Field numbers do not follow the numbers of the wrapped classes. For example, lambda_10 wraps
     * $2 and lambda_2 wraps $12, so look up the class name rather than the field index.
     */
    internal val lambda_10: (Composer, Int) -> Unit = composableLambdaInstance(
        2093681083,
        false,
        `ComposableSingletons$ControlScreenKt$2`.INSTANCE,
    ) as (Composer, Int) -> Unit

    /**
     * lambda_11 and lambda_12 draw the same back arrow with the same "Volver" description but
     * under different keys. They therefore stay separate groups, and editing one leaves the other
     * unchanged.
     */
    internal val lambda_11: (Composer, Int) -> Unit = composableLambdaInstance(
        -1005111172,
        false,
        @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Volver",
            )
        },
    ) as (Composer, Int) -> Unit

    internal val lambda_12: (Composer, Int) -> Unit = composableLambdaInstance(
        -1866545117,
        false,
        @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Volver",
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Hint label for the scan or search field, set at 14.sp.
     */
    internal val lambda_13: (Composer, Int) -> Unit = composableLambdaInstance(
        1634352866,
        false,
        @Composable {
            Text(
                text = "Escanear o buscar...",
                fontSize = 14.sp,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * The contentDescription is null, so accessibility services treat this search icon as
     * decorative.
     */
    internal val lambda_14: (Composer, Int) -> Unit = composableLambdaInstance(
        -2114221789,
        false,
        @Composable {
            Icon(imageVector = Icons.Filled.Search, contentDescription = null, modifier = Modifier.size(20.dp))
        },
    ) as (Composer, Int) -> Unit

    /**
     * The tint is read from MaterialTheme when the lambda composes, so the camera icon follows the
     * active theme's onSurfaceVariant color.
     */
    internal val lambda_15: (Composer, Int) -> Unit = composableLambdaInstance(
        1829179493,
        false,
        @Composable {
            Icon(
                imageVector = Icons.Filled.CameraAlt,
                contentDescription = "Escanear",
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * The clear icon is 18.dp, 2.dp smaller than the 20.dp search and camera icons.
     */
    internal val lambda_16: (Composer, Int) -> Unit = composableLambdaInstance(
        1568108992,
        false,
        @Composable {
            Icon(imageVector = Icons.Filled.Clear, contentDescription = "Limpiar", modifier = Modifier.size(18.dp))
        },
    ) as (Composer, Int) -> Unit

    /**
     * The two leading spaces in the text add to the 12.dp horizontal padding, which indents the
     * heading further. The color comes from the package-level ControlToolColor.
     */
    internal val lambda_17: (Composer, Int) -> Unit = composableLambdaInstance(
        -1930044879,
        false,
        @Composable {
            Text(
                text = "  Sugerencias",
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                color = ControlToolColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * The LazyItemScope receiver means this lambda can only serve as item content inside a lazy
     * list.
     */
    internal val lambda_18: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(
        1707996268,
        false,
        `ComposableSingletons$ControlScreenKt$10`.INSTANCE,
    ) as (LazyItemScope, Composer, Int) -> Unit

    internal val lambda_19: (Composer, Int) -> Unit = composableLambdaInstance(
        -353967078,
        false,
        `ComposableSingletons$ControlScreenKt$11`.INSTANCE,
    ) as (Composer, Int) -> Unit

    /**
     * lambda_20 wraps $13, again out of step with the field numbering.
     */
    internal val lambda_20: (Composer, Int) -> Unit = composableLambdaInstance(
        -181552997,
        false,
        `ComposableSingletons$ControlScreenKt$13`.INSTANCE,
    ) as (Composer, Int) -> Unit
}
