/*
 * Declares the Room database that holds the app's cached tables and exposes one DAO per area; Room
 * generates the subclass and the DAO implementations from these abstract members.
 */
package com.normevik.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.normevik.database.dao.CarouselElementsDao
import com.normevik.database.dao.CategoryDao
import com.normevik.database.dao.ChannelDao
import com.normevik.database.dao.ChannelSubscribedDao
import com.normevik.database.dao.ConfigurationDao
import com.normevik.database.dao.EpgFilterDao
import com.normevik.database.dao.MenuElementsDao
import com.normevik.database.dao.ProgramDao
import com.normevik.database.dao.RatingDao
import com.normevik.database.dao.SettingDao
import com.normevik.database.dao.SettingItemDao
import com.normevik.database.model.RCarouselElement
import com.normevik.database.model.RCategory
import com.normevik.database.model.RChannel
import com.normevik.database.model.RChannelSubscribed
import com.normevik.database.model.RConfiguration
import com.normevik.database.model.REpgFilter
import com.normevik.database.model.RMenuElement
import com.normevik.database.model.RProgram
import com.normevik.database.model.RRating
import com.normevik.database.model.RSetting
import com.normevik.database.model.RSettingItem

/**
 * Every table the DAOs query or join must be listed here, because Room checks queries against
 * these entities at compile time; ProgramDao's join on channels, for example, relies on RChannel
 * being registered. Changing any entity requires raising version, since Room compares the stored
 * schema hash when it opens an existing database.
 */
@Database(
        entities = [
            REpgFilter::class,
            RProgram::class,
            RChannelSubscribed::class,
            RMenuElement::class,
            RCategory::class,
            RCarouselElement::class,
            RChannel::class,
            RConfiguration::class,
            RSetting::class,
            RSettingItem::class,
            RRating::class],
        version = 1,
        exportSchema = false
)
/**
 * Converters supplies the mappings Room applies to entity fields whose types it cannot store
 * directly.
 */
@TypeConverters(Converters::class)
abstract class AppDataBase : RoomDatabase() {
    companion object {
        const val DATABASE_NAME = "guigo_database"
    }

    /**
     * Each abstract DAO property is implemented by Room and returns a DAO bound to this database
     * instance.
     */
    abstract val carouselElementsDao: CarouselElementsDao
    abstract val categoriesDao: CategoryDao
    abstract val channelDao: ChannelDao
    abstract val configurationDao: ConfigurationDao
    abstract val channelSubscribeDao: ChannelSubscribedDao
    abstract val epgFilterDao: EpgFilterDao
    abstract val menuElementsDao: MenuElementsDao
    abstract val programDao: ProgramDao
    abstract val settingDao: SettingDao
    abstract val settingItemDao: SettingItemDao
    abstract val ratingDao: RatingDao
}
