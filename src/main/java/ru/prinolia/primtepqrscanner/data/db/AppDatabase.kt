/*
 * Defines the Room database "qr.db" over the four entity tables and hands out one shared instance
 * through getDatabase. Each DAO is obtained from that instance.
 */
package ru.prinolia.primtepqrscanner.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import ru.prinolia.primtepqrscanner.data.dao.EquipmentTypesDao
import ru.prinolia.primtepqrscanner.data.dao.LogQRDao
import ru.prinolia.primtepqrscanner.data.dao.ParseQRDao
import ru.prinolia.primtepqrscanner.data.dao.ReferenceValuesDao
import ru.prinolia.primtepqrscanner.data.model.EquipmentTypes
import ru.prinolia.primtepqrscanner.data.model.LogQR
import ru.prinolia.primtepqrscanner.data.model.ParseQR
import ru.prinolia.primtepqrscanner.data.model.ReferenceValues

@Database(
    entities = [LogQR::class, ParseQR::class, ReferenceValues::class, EquipmentTypes::class],
    version = 3,
    exportSchema = false
)
/**
 * The builder does not allow main-thread queries, so the list-returning DAO calls must run off the
 * main thread, while LiveData reads are run by Room in the background.
 */
abstract class AppDatabase: RoomDatabase() {

    abstract fun logQRDao(): LogQRDao
    abstract fun parseQRDao(): ParseQRDao
    abstract fun referenceValuesDao(): ReferenceValuesDao
    abstract fun equipmentTypesDao(): EquipmentTypesDao

    companion object {
        private const val DATABASE_NAME = "qr.db"

        /**
         * Volatile makes the instance written inside the lock visible to threads that read it in
         * the unsynchronized first check.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase? {
            // Double-checked locking: the outer check avoids the lock once the instance exists,
            // and the inner check stops two threads that both passed the outer check from building
            // two databases.
            if (INSTANCE == null) {
                synchronized(AppDatabase::class.java) {
                    if (INSTANCE == null) {
                        // The application context keeps the database from holding an activity.
                        // Destructive fallback drops and recreates all tables, losing stored rows,
                        // when the version changes without a migration.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java,
                            DATABASE_NAME
                        )
                        .fallbackToDestructiveMigration()
                        .build()
                    }
                }
            }

            return INSTANCE
        }
    }
}
