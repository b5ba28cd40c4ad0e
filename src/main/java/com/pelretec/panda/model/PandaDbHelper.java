/*
 * Opens panda.db through ORMLite, creates its tables and hands out one cached DAO per entity. A
 * fresh install runs both table groups in onCreate. onUpgrade adds only the Instagram tables, and
 * only when moving to version 2. Each getter builds its DAO with getDao on the first call and
 * reuses it afterwards. Any creation failure becomes an unchecked RuntimeException.
 */
package com.pelretec.panda.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class PandaDbHelper extends OrmLiteSqliteOpenHelper {
  private static final String Tag = "PandaDbHelper";
  /**
   * Passed to the base helper. Android calls onUpgrade when this exceeds the stored version, and
   * onUpgrade only acts when the new version is 2.
   */
  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "panda.db";
  private PlaceDaoImpl placeDao = null;
  private PlaceGroupDaoImpl placeGroupDao = null;
  private PlaceGroupPlaceDaoImpl placeGroupPlaceDao;
  private ImageDaoImpl mImageDao = null;
  private PlaceImageDaoImpl mPlaceImageDao = null;
  private RouteDao mRouteDao = null;
  private InstagramImageDao mInstagramImageDao = null;
  private InstagramCommentDao mInstagramCommentDao = null;

  public PandaDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);

  }

  @Override
  public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

    // Creating both groups here gives a new install the same schema that an upgraded one reaches,
    // without going through onUpgrade.
    try {
      version1_create(connectionSource);
      version2_create(connectionSource);
    } catch (SQLException e) {
      Log.e(Tag, "Database could not be created.");
      e.printStackTrace();
      // Rethrown unchecked because onCreate cannot throw SQLException. The cause is not attached,
      // so only the log and the stack trace show it.
      throw new RuntimeException();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database,
      ConnectionSource connectionSource,
      int oldVersion,
      int newVersion) {

    // Any other target version leaves the schema as it is. Going from version 1 to 2 adds only the
    // Instagram tables.
    if (newVersion == 2) {
      try {
        version2_create(connectionSource);
      } catch (SQLException e) {
        Log.e(Tag, "Database could not be upgraded");
        e.printStackTrace();
        throw new RuntimeException();
      }
    }
  }

  /**
   * Version 1 schema: the route, place, group and image tables. createTable issues CREATE TABLE
   * without IF NOT EXISTS, so this must run only against a database that lacks these tables.
   */
  private void version1_create(ConnectionSource connectionSource) throws SQLException {
    TableUtils.createTable(connectionSource, Route.class);
    TableUtils.createTable(connectionSource, PlaceImage.class);
    TableUtils.createTable(connectionSource, Place.class);
    TableUtils.createTable(connectionSource, PlaceGroup.class);
    TableUtils.createTable(connectionSource, Image.class);
    TableUtils.createTable(connectionSource, PlaceGroupPlace.class);
  }

  /**
   * Tables added in version 2; onCreate and onUpgrade both call this.
   */
  private void version2_create(ConnectionSource connectionSource) throws SQLException {
    TableUtils.createTable(connectionSource, InstagramImage.class);
    TableUtils.createTable(connectionSource, InstagramComment.class);
  }

  /**
   * Built on the first call and cached. The unchecked cast from getDao assumes that Place is
   * mapped to PlaceDaoImpl.
   */
  public PlaceDaoImpl getPlaceDao() {
    if (placeDao == null) {
      try {
        placeDao = getDao(Place.class);
      } catch (SQLException e) {
        Log.e(Tag, "Failed to create DAO.", e);
        throw new RuntimeException();
      }
    }
    return placeDao;
  }

  public PlaceGroupDaoImpl getPlaceGroupDao() {
    if (placeGroupDao == null) {
      try {
        placeGroupDao = getDao(PlaceGroup.class);
      } catch (SQLException e) {
        Log.e(Tag, "Failed to create DAO.", e);
        throw new RuntimeException();
      }
    }
    return placeGroupDao;
  }

  public PlaceGroupPlaceDaoImpl getPlaceGroupPlaceDao() {
    if (placeGroupPlaceDao == null) {
      try {
        placeGroupPlaceDao = getDao(PlaceGroupPlace.class);
      } catch (SQLException e) {
        Log.e(Tag, "Failed to create DAO.", e);
        throw new RuntimeException();
      }
    }
    return placeGroupPlaceDao;
  }

  /**
   * Same lazy pattern, but the failure is not logged before the RuntimeException.
   */
  public ImageDaoImpl getImageDao() {
    if (mImageDao == null) {
      try {
        mImageDao = getDao(Image.class);
      } catch (SQLException e) {
        throw new RuntimeException();
      }
    }
    return mImageDao;
  }

  public PlaceImageDaoImpl getPlaceImageDao() {
    if (mPlaceImageDao == null) {
      try {
        mPlaceImageDao = getDao(PlaceImage.class);
      } catch (SQLException e) {
        throw new RuntimeException();
      }
    }
    return mPlaceImageDao;
  }

  public RouteDao getRouteDao() {
    if (mRouteDao == null) {
      try {
        mRouteDao = getDao(Route.class);
      } catch (SQLException e) {
        throw new RuntimeException();
      }
    }
    return mRouteDao;
  }

  public InstagramImageDao getInstagramImageDao() {
    if (mInstagramImageDao == null) {
      try {
        mInstagramImageDao = getDao(InstagramImage.class);
      } catch (SQLException e) {
        throw new RuntimeException();
      }
    }
    return mInstagramImageDao;
  }

  public InstagramCommentDao getInstagramCommentDao() {
    if (mInstagramCommentDao == null) {
      try {
        mInstagramCommentDao = getDao(InstagramComment.class);
      } catch (SQLException e) {
        throw new RuntimeException();
      }
    }
    return mInstagramCommentDao;
  }

}
