/*
 * Builds the launcher's credits list from remote-config string lists and shows it once it is
 * built. On attach, a coroutine reads four lists on the IO dispatcher, computes a gradient with
 * one color per credited person, and assembles banner, header and rotating name items in a fixed
 * order. Colors are handed out by a running index, so the creator takes the first color and each
 * category entry takes the next one. Afterwards the page syncs its state and, only if still
 * attached, pushes the items to the repository and notifies settings.
 */
package app.launcher

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreditsPage(host: HomeScreen) :
    SwipeableListItem(host, LayoutPosition.CREDITS, intArrayOf()) {
    private val config = host.remoteConfig
    private val addIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_add_24dp)
    private val imageLoader = host.iconProvider.newIconLoader()
    /**
     * Next unused slot in gradientColors. It is reset at the start of each build so that a
     * repeated attach starts again from the first color.
     */
    private var creditIndex = 0
    private var gradientColors = emptyList<Int>()

    override fun attach() {
        super.attach()
        holder.launch {
            items = withContext(Dispatchers.IO) {
                val communityMembers = config.getList("credits_community_members") ?: emptyList()
                val translators = config.getList("credits_translators") ?: emptyList()
                val contributors = config.getList("credits_co_developers") ?: emptyList()
                val specialThanks = (config.getList("credits_special_thanks") ?: emptyList()) +
                        (context.getString(R.string.credits_you) + ";✨")
                creditIndex = 0
                // One step for the creator plus one per entry. Special thanks always holds at
                // least the appended entry for the viewer.
                val steps = 1 + communityMembers.size +
                        translators.size +
                        contributors.size +
                        specialThanks.size
                require(steps > 0)
                val colors = ArrayList<Int>(steps)
                val colorStart = ContextCompat.getColor(context, R.color.niagara_mid_blue)
                val colorMiddle = ContextCompat.getColor(context, R.color.niagara_mid_blue_variant)
                val colorEnd = ContextCompat.getColor(context, R.color.niagara_dark_blue_variant)
                val total = steps.toFloat()
                // The first 40 % blend from start to middle, the rest from middle to end
                val split = 0.4f * total
                // The inclusive range yields steps + 1 colors, so the last one equals colorEnd.
                // With steps = 10, split is 4: i = 0 is colorStart, i = 4 is colorMiddle, and i =
                // 7 blends middle toward end by 3/6.
                for (i in 0..steps) {
                    val position = i.toFloat()
                    colors.add(
                        if (position <= split) ColorUtils.blendARGB(colorStart, colorMiddle, position / split)
                        else ColorUtils.blendARGB(colorMiddle, colorEnd, (position - split) / (total - split))
                    )
                }
                gradientColors = colors

                val result = ArrayList<OptionItem>()
                fun addCategory(@StringRes titleId: Int, list: List<String>) {
                    // An empty list adds neither a header nor items, so it consumes no colors.
                    if (list.isEmpty()) return
                    result.add(
                        HeaderWrapperItem(
                            host,
                            HeaderItem(addIcon, context.getString(titleId))
                        )
                    )
                    // Each entry is "name" or "name;emoji"
                    for (line in list) {
                        // Splits at the first semicolon only. "x;🌸" gives name "x" and emoji "🌸",
                        // "x" alone gives a null emoji, and any further semicolons stay in the
                        // emoji part.
                        val separatorPos = line.indexOf(';')
                        val (name, emoji) = if (separatorPos == -1)
                            line to null
                        else line.substring(0, separatorPos) to
                                line.substring(separatorPos + 1)
                        result.add(
                            RotatingImageItem(
                                host = host,
                                imageLoader = imageLoader,
                                text = name,
                                primaryColor = gradientColors[creditIndex++],
                                primaryEmoji = emoji
                            )
                        )
                    }
                }

                result.add(BannerItem(host))
                result.add(
                    CategoryItem(host, R.string.pref_credits)
                )
                result.add(
                    HeaderWrapperItem(
                        host,
                        HeaderItem(addIcon, context.getString(R.string.credits_role_creator))
                    )
                )
                // This item consumes index 0 before any category runs, so the creator always gets
                // colorStart.
                result.add(
                    RotatingImageItem(
                        host, imageLoader,
                        context.getString(R.string.name_creator),
                        primaryColor = gradientColors[creditIndex++],
                        primaryEmoji = "🅱️"
                    )
                )
                // The call order sets both the on-screen order of the categories and which part of
                // the gradient each one receives.
                addCategory(R.string.credits_role_co_developers, contributors)
                addCategory(R.string.credits_role_community_members, communityMembers)
                addCategory(R.string.credits_role_translators, translators)
                addCategory(R.string.credits_role_special_thanks, specialThanks)
                result.add(HeaderWrapperItem(host, HeaderItem(addIcon, " ")))
                // This item uses a fixed color resource rather than a gradient slot, so it does
                // not advance creditIndex.
                result.add(
                    RotatingImageItem(
                        host, imageLoader,
                        context.getString(R.string.made_in_germany),
                        colorRes = R.color.grey_100,
                        emoji = context.getString(R.string.emoji_germany)
                    )
                )
                result
            }
            syncState()
            // The page may have been detached while the list was loading. The repository and
            // settings are updated only if it is still attached.
            if (isAttached) {
                repository.update(items, false)
                settings.onCreditsChanged(this@CreditsPage)
            }
        }
    }

    companion object
}
