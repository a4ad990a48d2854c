/*
 * Hosts a CARTO map as a Flutter platform view and serves the per-view method channel through
 * which Dart drives the camera, the map options and the contents of numbered layers. The
 * constructor builds everything in a fixed order and installs the channel handler last, and
 * initState then ties the map to activity pause and resume. Single-item channel requests run
 * directly inside onMethodCall. Bulk add and replace requests for markers, points, balloon popups,
 * lines and texts are parsed and applied later on a thread pool, after Dart has already had its
 * reply. dispose is guarded by a flag and releases the pool, tile sources, layers and view; every
 * lifecycle callback checks that flag before touching the map.
 */
package vn.garridex.bplugin.bmap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.carto.core.MapBounds;
import com.carto.core.MapPos;
import com.carto.core.MapRange;
import com.carto.core.MapVec;
import com.carto.core.ScreenBounds;
import com.carto.core.ScreenPos;
import com.carto.datasources.CartoOnlineTileDataSource;
import com.carto.datasources.PersistentCacheTileDataSource;
import com.carto.datasources.TileDataSource;
import com.carto.layers.CartoBaseMapStyle;
import com.carto.layers.CartoVectorTileLayer;
import com.carto.projections.Projection;
import com.carto.ui.MapView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import vn.garridex.bplugin.BpluginPlugin;
import vn.garridex.bplugin.bballoon_popup.BBalloonPopupManager;
import vn.garridex.bplugin.blayer.BDefaultLayer;
import vn.garridex.bplugin.blayer.BLayerManager;
import vn.garridex.bplugin.blayer.BMBorderLayer;
import vn.garridex.bplugin.bmarker.BMarkerManager;
import vn.garridex.bplugin.bmodel.BBalloonModel;
import vn.garridex.bplugin.bmodel.BCameraPosition;
import vn.garridex.bplugin.bmodel.BLineModel;
import vn.garridex.bplugin.bmodel.BMarkerModel;
import vn.garridex.bplugin.bmodel.BOptions;
import vn.garridex.bplugin.bmodel.BPointModel;
import vn.garridex.bplugin.bmodel.BTextModel;
import vn.garridex.bplugin.bmodel.blayer.BAbstractLayer;
import vn.garridex.bplugin.bmodel.blayer.BClusterLayer;
import vn.garridex.bplugin.bmodel.blayer.BLayerType;
import vn.garridex.bplugin.bmodel.blayer.BRasterLayer;
import vn.garridex.bplugin.bmodel.blayer.BVectorLayer;
import vn.garridex.bplugin.bpoint.BPointManager;
import vn.garridex.bplugin.bpolyline.BPolylineManager;
import vn.garridex.bplugin.btext.BTextManager;
import vn.garridex.bplugin.default_components.BContainer;
import vn.garridex.bplugin.utils.CustomThreadPoolExecutor;
import vn.garridex.bplugin.utils.LoadOfflineMapDatabase;
import vn.garridex.bplugin.utils.Utils;

/**
 * One instance serves one platform view id. It is the view, the channel handler and both kinds of
 * lifecycle listener, but initState registers only one listener kind, chosen by whether a
 * Lifecycle was supplied.
 */
public class BMapController
    implements PlatformView, MethodCallHandler, Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
  private final int id;
  /**
   * Set only by dispose and never cleared. onMethodCall and every lifecycle callback return at
   * once when it is true, so no request reaches native objects that dispose has already released.
   */
  private boolean disposed = false;
  private final Context context;
  /**
   * Shared holder of the last activity state, compared with the BpluginPlugin state constants. It
   * is read only in initState, to catch up on transitions that happened before this controller
   * subscribed to lifecycle events.
   */
  private final AtomicInteger activityState;
  private final FlutterPlugin.FlutterPluginBinding pluginBinding;
  private final ActivityPluginBinding activityBinding;
  private final Lifecycle lifecycle;
  private final MethodChannel methodChannel;
  private final BLayerManager bLayerManager;
  /**
   * Becomes null once destroyMapViewIfNecessary runs, which happens on activity or Lifecycle
   * destroy as well as in dispose. setPadding and map#waitForMap check for null before using it.
   */
  private MapView mapView;
  private BDefaultLayer bDefaultLayer;
  private BOptions options;
  private BCameraPosition cameraPosition;
  private BContainer bContainer;
  private BMBorderLayer borderLayer;
  /**
   * Display density used by setPadding to turn dp into pixels. For example, a density of 3.0 turns
   * a padding of 16 into 48 px.
   */
  private float density;
  /**
   * Sampled once in the constructor and used only to size the thread pool in createAppThreadPool.
   */
  private final int processors;
  private CustomThreadPoolExecutor customThreadPoolExecutor;
  /**
   * Read from the options once at construction. Every base-layer rebuild in
   * optionSetBaseMapLayerType reuses it, and updateBOptions has no key that changes it.
   */
  private final String cartoOnlineTileDataSourceUrl;
  /**
   * baseLayer and vectorTileDataSource are both created by optionSetBaseMapLayerType, which runs
   * during construction. dispose deletes them without a null check, so it depends on that first
   * build having happened.
   */
  private CartoVectorTileLayer baseLayer;
  private TileDataSource vectorTileDataSource;
  /**
   * Non-null only while the offline-map option is on. In that case it wraps vectorTileDataSource,
   * and baseLayer reads tiles through it.
   */
  private PersistentCacheTileDataSource persistentCacheTileDataSource;
  /**
   * Name of the tile cache file inside the app's files directory. LoadOfflineMapDatabase is given
   * this name when it prepares the file, and the persistent cache source is opened on the same
   * path.
   */
  private final String BPLUGIN_CACHE_DATA_FILE_NAME = "map_bplugin.db";
  /**
   * Base projection of the map view. It converts WGS84 positions into map coordinates for the
   * camera focus and fit-to-bounds, and it is handed to the default and border layers. MapPos
   * takes longitude as x and latitude as y.
   */
  private Projection projection;

  /**
   * Order matters in this constructor. The license is registered before the MapView is created.
   * The projection is read before the default and border layers need it. bContainer exists before
   * initMapOptions hands its compass to the map listener. The handler is installed last, so it is
   * registered only after every field it relies on has been set.
   */
  BMapController(
      int id,
      Context context,
      AtomicInteger activityState,
      FlutterPlugin.FlutterPluginBinding pluginBinding,
      ActivityPluginBinding activityBinding,
      Lifecycle lifecycle,
      String cartoLicenseKey,
      @NonNull BOptions options,
      @NonNull BCameraPosition cameraPosition,
      @NonNull Map<String, Double> loadDefaultLayerParams,
      @NonNull Map<String, Double> loadDefaultLayerExtraParams) {
    this.id = id;
    this.context = context;
    this.activityState = activityState;
    this.pluginBinding = pluginBinding;
    this.activityBinding = activityBinding;
    this.lifecycle = lifecycle;
    this.options = options;
    this.cameraPosition = cameraPosition;
    density = context.getResources().getDisplayMetrics().density;
    processors = Runtime.getRuntime().availableProcessors();

    // Each view gets its own channel named after its id; an id of 3 gives
    // "plugins.flutter.io/bmap_3".
    String channelName = "plugins.flutter.io/bmap_" + this.id;
    methodChannel = new MethodChannel(getCurrentBinaryMessenger(), channelName);
    // Registered before the MapView on the next line is constructed.
    MapView.registerLicense(cartoLicenseKey, this.context);

    mapView = new MapView(this.context);
    projection = mapView.getOptions().getBaseProjection();

    cartoOnlineTileDataSourceUrl = options.getMapTileServer();
    // The default layer joins the map's layer list here, before initMapOptions appends the base
    // map layer and, when a border is set, the border layer.
    initDefaultLayer(loadDefaultLayerParams, loadDefaultLayerExtraParams);

    // getView hands Flutter this container's view rather than the bare map view.
    bContainer = new BContainer(methodChannel, context, mapView, options);

    bLayerManager = new BLayerManager(context, mapView, methodChannel);

    // The pool must exist before the handler is installed, because every bulk request submits its
    // work to it.
    createAppThreadPool();
    // Builds the base map layer, sets zoom range, padding, watermark and rotation, attaches the
    // event listener and places the camera at its starting position.
    initMapOptions();

    // Installed last; messages are routed to onMethodCall only from this point on.
    methodChannel.setMethodCallHandler(this);
  }

  /**
   * Replays the activity state captured before this view existed, then subscribes to future
   * changes. CREATED, STARTED and DESTROYED need no action; RESUMED resumes; PAUSED and STOPPED resume
   * and then pause so the map ends paused. Any other value throws.
   */
  void initState() {
    // Bring the map view in line with the current activity state.
    switch (activityState.get()) {
      case BpluginPlugin.CREATED:
      case BpluginPlugin.STARTED:
      case BpluginPlugin.DESTROYED:
        break;
      case BpluginPlugin.RESUMED:
        mapView.onResume();
        break;
      case BpluginPlugin.PAUSED:
      case BpluginPlugin.STOPPED:
        mapView.onResume();
        mapView.onPause();
        break;
      default:
        throw new IllegalArgumentException(
            "Cannot interpret " + activityState.get() + " as an activity state");
    }
    // Only one listener source is registered. A supplied Lifecycle is preferred. Otherwise
    // application-wide activity callbacks are used, and each callback filters events by comparing
    // activity hash codes.
    if (lifecycle != null) {
      lifecycle.addObserver(this);
    } else {
      Application application = getCurrentApplication();
      application.registerActivityLifecycleCallbacks(this);
    }
  }

  /**
   * Applies every option once at startup, through the same setter methods that updateBOptions
   * later calls for single changed keys.
   */
  private void initMapOptions() {
    optionSetMapRotatable();
    optionSetMinMaxCameraZoom();
    optionSetMapPadding();
    optionSetWatermarkPosition();
    optionSetBaseMapLayerType();
    // The listener is given the compass from bContainer, which is why bContainer is created in the
    // constructor before this method runs.
    mapView.setMapEventListener(new BMapListener(mapView, methodChannel, bContainer.getBCompass()));
    // A null or empty border string means no border layer is created at startup.
    if (!Utils.checkStringIsNullOrEmpty(options.getBorder())) {
      initBorderLayer();
      borderLayer.renderMapBorder(options.getBorder());
    }
    // A duration of 0 jumps the camera straight to the starting cameraPosition without animating.
    animateMapView(0);
  }
  /**
   * Creates the border layer on the first call and adds its vector layer to the map once. Later
   * calls only remove the existing borders, so the renderMapBorder call that follows replaces the
   * old border instead of stacking on it. Callers must call renderMapBorder afterwards.
   */
  private void initBorderLayer() {
    if (borderLayer == null) {
      borderLayer = new BMBorderLayer(this.projection);
      mapView.getLayers().add(borderLayer.getVector());
    } else {
      borderLayer.removeAllBorders();
    }
  }
  /**
   * The two maps are passed straight to BDefaultLayer, which also owns the user-location and
   * chevron markers used by the location channel calls.
   */
  private void initDefaultLayer (Map<String, Double> defaultRangeValueZoomLevelParams, Map<String, Double> loadDefaultLayerExtraConfig) {
    bDefaultLayer = new BDefaultLayer(this.projection, defaultRangeValueZoomLevelParams, loadDefaultLayerExtraConfig);
    mapView.getLayers().add(bDefaultLayer.getVector());
  }

  /**
   * Sizes the pool from the processor count. With 1 processor the first two arguments are 1 and 1,
   * with 2 they are 1 and 2, and with 4 or more they are 2 and 4. The 5000 ms and 100 arguments
   * are the same in every case.
   */
  private void createAppThreadPool() {
    int core = 1;
    int max = processors == 2 ? 2 : 1;
    if (processors > 2) {
      core = 2;
      max = 4;
    }
    customThreadPoolExecutor = new CustomThreadPoolExecutor(core, max, 5000, TimeUnit.MILLISECONDS, 100);
  }


  @NonNull
  @Override
  public View getView() {
    // Flutter embeds the container's view, which holds the map view and the overlay controls.
    return bContainer.getView();
  }

  /**
   * The flag makes a second call return at once. Teardown runs in a set order: notify Dart, stop
   * the pool, release the tile objects, detach the handler, clear the layers, destroy the map
   * view, empty the container, then unregister from lifecycle events.
   */
  @Override
  public void dispose() {
    if (disposed) {
      return;
    }
    disposed = true;
    // Sent before anything is released and with no result callback, so Dart learns of the disposal
    // without waiting for a reply.
    methodChannel.invokeMethod("map#disposed", null, null);

    // Stopped before the layers are cleared, so bulk tasks that are still queued are asked to stop
    // rather than run against managers being emptied.
    customThreadPoolExecutor.shutdownNow();
    // Both are always created during construction. The persistent cache exists only in offline
    // mode, which is why it alone is null-checked.
    baseLayer.delete();
    vectorTileDataSource.delete();
    if (persistentCacheTileDataSource != null) {
      persistentCacheTileDataSource.delete();
    }

    // After this, channel messages for this view are no longer routed to onMethodCall.
    methodChannel.setMethodCallHandler(null);
    bDefaultLayer.removeAll();
    bLayerManager.removeAllLayers();
    // Uses the null-guarded helper because a destroy lifecycle event may already have released the
    // map view.
    destroyMapViewIfNecessary();
    bContainer.removeAllViews();
    if (borderLayer != null) {
      borderLayer.removeAll();
    }

    // Both are undone, whichever was registered; removing what was never added has no effect.
    if (lifecycle != null) {
      lifecycle.removeObserver(this);
    }
    // The activity callbacks are unregistered even when a Lifecycle was used; this line needs the
    // activity binding to still return an activity.
    Application application = getCurrentApplication();
    application.unregisterActivityLifecycleCallbacks(this);
  }

  /**
   * Deletes the native map view and clears the field. The null check lets destroy events and
   * dispose both call it in any order; only the first call does any work.
   */
  private void destroyMapViewIfNecessary() {
    if (mapView == null) {
      return;
    }

    mapView.delete();
    mapView = null;
  }

  /**
   * Dispatches on the method name. Almost every branch replies success(null) once its work is
   * done, unknown names get notImplemented, and after dispose no reply is sent at all. Bulk cases
   * reply before their pool task runs, so a success reply does not mean the items are already on
   * the map.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public void onMethodCall(MethodCall methodCall, @NonNull Result result) {
    if (disposed) {
      return;
    }
    switch (methodCall.method) {
      // Replies only while the map view exists.
      case "map#waitForMap":
        if (mapView != null) {
          result.success(null);
        }
        break;
      case "map#getMapDPI":
        result.success(mapView.getOptions().getDPI());
        break;
      // The argument map carries a cameraUpdate list and a durationSeconds value, and
      // animateCamera reads both.
      case "map#camera#animate":
        animateCamera((Map<String, Object>) methodCall.arguments());
        result.success(null);
        break;
      case "map#updateOptions":
        updateBOptions((Map<String, Object>) methodCall.arguments());
        result.success(null);
        break;
      // Both coordinates are required: a missing key makes requireNonNull throw before any reply
      // is sent. The values are narrowed to float before the marker is moved.
      case "map#updateMyLocation": {
        Map<String, Double> locationInfo = (Map<String, Double>) methodCall.arguments();
        float latitude = Objects.requireNonNull(locationInfo.get("latitude")).floatValue();
        float longitude = Objects.requireNonNull(locationInfo.get("longitude")).floatValue();
        // The marker is moved first in every case, including (0, 0), which is then hidden below.
        bDefaultLayer.getUserLocationMarker().setPosition(latitude, longitude);
        // Visibility rule: (0, 0) hides the marker, two non-zero values show it, and exactly one
        // zero, such as (0, 105.8), moves the marker but leaves its visibility unchanged.
        if (latitude == 0 || longitude == 0) {
          if (latitude == 0 && longitude == 0) {
            // Exactly (0, 0)
            bDefaultLayer.getUserLocationMarker().setVisible(false);
          }
        } else {
          if (!bDefaultLayer.getUserLocationMarker().isVisible()) {
            bDefaultLayer.getUserLocationMarker().setVisible(true);
          }
        }
        result.success(null);
        break;
      }
      // Same coordinate and visibility rules as map#updateMyLocation, applied to the chevron
      // marker.
      case "map#updateChevronLocation": {
        Map<String, Double> locationInfo = (Map<String, Double>) methodCall.arguments();
        float latitude = Objects.requireNonNull(locationInfo.get("latitude")).floatValue();
        float longitude = Objects.requireNonNull(locationInfo.get("longitude")).floatValue();
        bDefaultLayer.getChevronLocationMarker().setPosition(latitude, longitude);
        if (latitude == 0 || longitude == 0) {
          if (latitude == 0 && longitude == 0) {
            // Exactly (0, 0)
            bDefaultLayer.getChevronLocationMarker().setVisible(false);
          }
        } else {
          if (!bDefaultLayer.getChevronLocationMarker().isVisible()) {
            bDefaultLayer.getChevronLocationMarker().setVisible(true);
          }
          // Runs only for two non-zero coordinates. It zooms to the configured maximum around the
          // chevron and turns the map back to rotation 0, both over one second.
          animateChevronLocation();
        }
        result.success(null);
        break;
      }
      // Moves the Android view itself within its parent; the map camera does not change.
      case "map#moveMapXY": {
        Map<String, Double> xyInfo = (Map<String, Double>) methodCall.arguments();
        mapView.setX(Objects.requireNonNull(xyInfo.get("x")).floatValue());
        mapView.setY(Objects.requireNonNull(xyInfo.get("y")).floatValue());
        result.success(null);
        break;
      }
      // The x/y/z values may be null; only the duration is checked.
      case "map#panMapXY": {
        Map<String, Double> xy = (Map<String, Double>) methodCall.arguments();
        mapView.pan(new MapVec(xy.get("x"), xy.get("y")), Objects.requireNonNull(xy.get("durationSeconds")).floatValue());
        result.success(null);
        break;
      }
      case "map#panMapXYZ": {
        Map<String, Double> xyz = (Map<String, Double>) methodCall.arguments();
        mapView.pan(new MapVec(xyz.get("x"), xyz.get("y"), xyz.get("z")), Objects.requireNonNull(xyz.get("durationSeconds")).floatValue());
        result.success(null);
        break;
      }
      // Stores the live zoom in cameraPosition as well as returning it, so a later animateMapView
      // starts from the zoom actually shown.
      case "map#getZoomLevel": {
        float currentZoom = mapView.getZoom();
        cameraPosition.setZoom(currentZoom);
        result.success(currentZoom);
        break;
      }
      case "map#getMapRotation": {
        result.success(mapView.getMapRotation());
        break;
      }
      // The list is left, top, right, bottom in dp, and it must have at least four entries.
      case "map#setMapPadding": {
        List<Double> paddingList = (List<Double>) methodCall.arguments();
        setPadding(paddingList.get(0).floatValue(), paddingList.get(1).floatValue(),
            paddingList.get(2).floatValue(), paddingList.get(3).floatValue());
        result.success(null);
        break;
      }
      // Layer indices may arrive as int or string; String.valueOf plus parseInt accepts both.
      case "map#layers#setStatus": {
        // layerStatus is unboxed into a boolean, so it must be present and must be a Boolean.
        Map<String, Object> layerArg = (Map<String, Object>) methodCall.arguments();
        int layerIndex = Integer.parseInt(String.valueOf(layerArg.get("layerIndex")));
        boolean layerStatus = (boolean)layerArg.get("layerStatus");
        bLayerManager.getLayer(layerIndex).setVisibleStatus(layerStatus);
        result.success(null);
        break;
      }
      // layerTypeIndex selects the parser: 0 is vector, 1 is cluster and 2 is raster. Any other
      // value replies success and returns without adding a layer.
      case "map#layers#addLayer": {
        Map<String, Object> layerArg = (Map<String, Object>) methodCall.arguments();
        int layerIndex = Integer.parseInt(String.valueOf(layerArg.get("layerIndex")));
        BAbstractLayer bAbstractLayer = null;
        int layerType = Integer.parseInt(String.valueOf(layerArg.get("layerTypeIndex")));
        Map<String, Object> layerData = (Map<String, Object>) layerArg.get("layerData");
        switch (layerType) {
          case 0:
            bAbstractLayer = BVectorLayer.fromJson(layerData);
            break;
          case 1:
            bAbstractLayer = BClusterLayer.fromJson(layerData);
            break;
          case 2:
            bAbstractLayer = BRasterLayer.fromJson(layerData);
            break;
          default:
            result.success(null);
            return;
        }
        // A null from the parser also replies success, with nothing added.
        if (bAbstractLayer == null) {
          result.success(null);
          break;
        }
        bLayerManager.addOneLayer(layerIndex, bAbstractLayer);
        result.success(null);
        break;
      }
      case "map#layers#removeLayer": {
        // For this call and every clearAll case below, the channel argument is the bare layer
        // index rather than a map.
        int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));
        bLayerManager.removeOneLayer(layerIndex);
        result.success(null);
        break;
      }
      case "map#layers#removeAllLayers": {
        bLayerManager.removeAllLayers();
        result.success(null);
        break;
      }
      // A layer may have no manager of a given kind; the null check turns the request into a no-op
      // that still replies success.
      case "map#markers#clearAll": {
        int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));
        BMarkerManager markerManager = bLayerManager.getLayer(layerIndex).getMarkerManager();
        if (markerManager != null) {
          markerManager.clearAll();
        }
        result.success(null);
        break;
      }
      case "map#markers#clearByMetaKey": {
        Map<String, Object> args = (Map<String, Object>) methodCall.arguments;
        int layerIndex = Integer.parseInt(String.valueOf(args.get("layerIndex")));
        // String.valueOf turns a missing metaKey into the four-letter string "null", and that
        // string is what gets cleared.
        String metaKey = String.valueOf(args.get("metaKey"));
        BMarkerManager markerManager = bLayerManager.getLayer(layerIndex).getMarkerManager();
        if (markerManager != null) {
          markerManager.clearByMetaKey(metaKey);
        }
        result.success(null);
        break;
      }
      case "map#markers#addOrUpdateOneMarker": {
        Map<String, Object> args = (Map<String, Object>) methodCall.arguments;
        int layerIndex = Integer.parseInt(String.valueOf(args.get("layerIndex")));
        // The marker is parsed before the layer is looked up, and the manager is fetched only when
        // parsing produced a model.
        BMarkerModel mrInfo = BMarkerModel.fromJson((Map<String, Object>) args.get("markerInfo"));
        if (mrInfo != null) {
          BMarkerManager markerManager = bLayerManager.getLayer(layerIndex).getMarkerManager();
          if (markerManager != null) {
            markerManager.addOrUpdateOneMarker(mrInfo);
          }
        }
        result.success(null);
        break;
      }
      case "map#markers#addMarkers": {
        // Only submits a pool task; the reply on the next line goes out before any marker is
        // parsed or added.
        addNewMarkers(methodCall.arguments);
        result.success(null);
        break;
      }
      case "map#markers#clearAllAndAddNewMarkers": {
        // The clear also happens inside the pool task, so the layer still shows its old markers
        // when Dart receives the reply.
        clearAllAndAddNewMarkers(methodCall.arguments);
        result.success(null);
        break;
      }
      // The point cases follow the same pattern as the marker cases, against the layer's point
      // manager.
      case "map#points#clearAll": {
        int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));
        BPointManager pointManager = bLayerManager.getLayer(layerIndex).getPointManager();
        if (pointManager != null) {
          pointManager.clearAll();
        }
        result.success(null);
        break;
      }
      case "map#points#clearByMetaKey": {
        Map<String, Object> args = (Map<String, Object>) methodCall.arguments;
        int layerIndex = Integer.parseInt(String.valueOf(args.get("layerIndex")));
        String metaKey = String.valueOf(args.get("metaKey"));
        BPointManager pointManager = bLayerManager.getLayer(layerIndex).getPointManager();
        if (pointManager != null) {
          pointManager.clearByMetaKey(metaKey);
        }
        result.success(null);
        break;
      }
      case "map#points#addOrUpdateOnePoint": {
        Map<String, Object> args = (Map<String, Object>) methodCall.arguments;
        int layerIndex = Integer.parseInt(String.valueOf(args.get("layerIndex")));
        BPointModel pointInfo = BPointModel.fromJson((Map<String, Object>) args.get("pointInfo"));
        if (pointInfo != null) {
          BPointManager pointManager = bLayerManager.getLayer(layerIndex).getPointManager();
          if (pointManager != null) {
            pointManager.addOrUpdateOnePoint(pointInfo);
          }
        }
        result.success(null);
        break;
      }
      case "map#points#addPoints": {
        // Reply is sent before the pool task parses and adds the points.
        addNewPoints(methodCall.arguments);
        result.success(null);
        break;
      }
      case "map#points#clearAllAndAddNewPoints": {
        clearAllAndAddNewPoints(methodCall.arguments);
        result.success(null);
        break;
      }
      // Lines have no bulk replace call; clearAll followed by addLines gives the same result.
      case "map#lines#addLines": {
        addNewLines(methodCall.arguments);
        result.success(null);
        break;
      }
      // Parsed first; a null model skips the layer lookup, and success is still returned.
      case "map#lines#addOrUpdateOneLine": {
        Map<String, Object> args = (Map<String, Object>) methodCall.arguments;
        int layerIndex = Integer.parseInt(String.valueOf(args.get("layerIndex")));
        BLineModel lnInfo = BLineModel.fromJson((Map<String, Object>) args.get("lineInfo"));
        if (lnInfo != null) {
          BPolylineManager bPolylineManager = bLayerManager.getLayer(layerIndex).getPolylineManager();
          if (bPolylineManager != null) {
            bPolylineManager.addOrUpdateOneLine(lnInfo);
          }
        }
        result.success(null);
        break;
      }
      case "map#lines#clearAll": {
        int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));
        BPolylineManager bPolylineManager = bLayerManager.getLayer(layerIndex).getPolylineManager();
        if (bPolylineManager != null) {
          bPolylineManager.clearAll();
        }
        result.success(null);
        break;
      }
      case "map#lines#clearByMetaKey": {
        Map<String, Object> args = (Map<String, Object>) methodCall.arguments;
        int layerIndex = Integer.parseInt(String.valueOf(args.get("layerIndex")));
        String metaKey = String.valueOf(args.get("metaKey"));
        BPolylineManager bPolylineManager = bLayerManager.getLayer(layerIndex).getPolylineManager();
        if (bPolylineManager != null) {
          bPolylineManager.clearByMetaKey(metaKey);
        }
        result.success(null);
        break;
      }
      // Texts support bulk add, single add-or-update and the two clear calls, with no bulk
      // replace.
      case "map#texts#addTexts": {
        addNewTexts(methodCall.arguments);
        result.success(null);
        break;
      }
      case "map#texts#addOrUpdateOneText": {
        Map<String, Object> args = (Map<String, Object>) methodCall.arguments;
        int layerIndex = Integer.parseInt(String.valueOf(args.get("layerIndex")));
        BTextModel bTextModel = BTextModel.fromJson((Map<String, Object>) args.get("textInfo"));
        if (bTextModel != null) {
          BTextManager bTextManager = bLayerManager.getLayer(layerIndex).getTextManager();
          if (bTextManager != null) {
            bTextManager.addOrUpdateOneText(bTextModel);
          }
        }
        result.success(null);
        break;
      }
      case "map#texts#clearAll": {
        int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));
        BTextManager bTextManager = bLayerManager.getLayer(layerIndex).getTextManager();
        if (bTextManager != null) {
          bTextManager.clearAll();
        }
        result.success(null);
        break;
      }
      case "map#texts#clearByMetaKey": {
        Map<String, Object> args = (Map<String, Object>) methodCall.arguments;
        int layerIndex = Integer.parseInt(String.valueOf(args.get("layerIndex")));
        String metaKey = String.valueOf(args.get("metaKey"));
        BTextManager bTextManager = bLayerManager.getLayer(layerIndex).getTextManager();
        if (bTextManager != null) {
          bTextManager.clearByMetaKey(metaKey);
        }
        result.success(null);
        break;
      }
      // The balloon popup cases mirror the marker cases, including both bulk forms.
      case "map#balloonPopups#clearAll": {
        int layerIndex = Integer.parseInt(String.valueOf(methodCall.arguments));
        BBalloonPopupManager balloonPopupManager = bLayerManager.getLayer(layerIndex).getBalloonPopupManager();
        if (balloonPopupManager != null) {
          balloonPopupManager.clearAll();
        }
        result.success(null);
        break;
      }
      case "map#balloonPopups#clearByMetaKey": {
        Map<String, Object> args = (Map<String, Object>) methodCall.arguments;
        int layerIndex = Integer.parseInt(String.valueOf(args.get("layerIndex")));
        String metaKey = String.valueOf(args.get("metaKey"));
        BBalloonPopupManager balloonPopupManager = bLayerManager.getLayer(layerIndex).getBalloonPopupManager();
        if (balloonPopupManager != null) {
          balloonPopupManager.clearByMetaKey(metaKey);
        }
        result.success(null);
        break;
      }
      case "map#balloonPopups#addOrUpdateOneBalloonPopup": {
        Map<String, Object> args = (Map<String, Object>) methodCall.arguments;
        int layerIndex = Integer.parseInt(String.valueOf(args.get("layerIndex")));
        BBalloonModel balloonPopupInfo = BBalloonModel.fromJson((Map<String, Object>) args.get("balloonPopupInfo"));
        if (balloonPopupInfo != null) {
          BBalloonPopupManager balloonPopupManager = bLayerManager.getLayer(layerIndex).getBalloonPopupManager();
          if (balloonPopupManager != null) {
            balloonPopupManager.addOrUpdateOneBalloonPopup(balloonPopupInfo);
          }
        }
        result.success(null);
        break;
      }
      case "map#balloonPopups#addBalloonPopups": {
        addNewBalloonPopups(methodCall.arguments);
        result.success(null);
        break;
      }
      case "map#balloonPopups#clearAllAndAddNewBalloonPopups": {
        clearAllAndAddNewBalloonPopups(methodCall.arguments);
        result.success(null);
        break;
      }
      // Reached for any method name not matched above.
      default:
        result.notImplemented();
    }
  }

  /**
   * Converts dp to pixels and truncates each side toward zero. With density 1.5, a side of 7
   * becomes 10 px, from 10.5. Nothing happens once the map view has been destroyed.
   */
  private void setPadding(float left, float top, float right, float bottom) {
    if (mapView == null) {
      return;
    }
    mapView.setPadding((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void addNewMarkers(Object markersArguments) {
    // Everything below runs on a pool thread, after the channel reply has already been sent.
    customThreadPoolExecutor.executeTask(() -> {
      Map<String, Object> addMkInfo = (Map<String, Object>) markersArguments;
      int layerIndex = Integer.parseInt(String.valueOf(addMkInfo.get("layerIndex")));
      List<Object> mrListInfo = (List<Object>) addMkInfo.get("markerListInfo");
      // Read before the null check on the list, so the key must hold a Boolean even when no list
      // is sent.
      boolean skipAddExist = (boolean) addMkInfo.get("skipOldMarkers");
      if (mrListInfo == null) {
        return;
      }
      BMarkerManager markerManager = bLayerManager.getLayer(layerIndex).getMarkerManager();
      if (markerManager == null) {
        return;
      }

      List<BMarkerModel> markers = new ArrayList<>();
      for (int index = 0; index < mrListInfo.size(); index++) {
        // Every entry is parsed and kept, with no visibility filter; the replace variant below
        // keeps only visible markers.
        BMarkerModel markerModel = BMarkerModel.fromJson((Map<String, Object>) mrListInfo.get(index));
        markers.add(markerModel);
      }

      // Only layers of type B_CLUSTER_LAYER supply a cluster size. A size of 0 or less uses the
      // overload without one, while a size of 50, for example, goes to the three-argument call.
      int clusterSize = 0;
      if (bLayerManager.getLayer(layerIndex).getLayerType() == BLayerType.B_CLUSTER_LAYER) {
        BClusterLayer bLayer = (BClusterLayer) bLayerManager.getLayer(layerIndex).getAbstractLayer();
        clusterSize = bLayer.getClusterSize();
      }

      if (markers.size() > 0) {
        if (clusterSize > 0) {
          markerManager.addMarkers(markers, clusterSize, skipAddExist);
        } else {
          markerManager.addMarkers(markers, skipAddExist);
        }
      }

      // Empties the parsed list and also the argument map and list received from the channel;
      // nothing in this class reads them again.
      markers.clear();
      addMkInfo.clear();
      mrListInfo.clear();
    });
  }

  /**
   * Clears the layer before parsing, so a missing list still leaves the layer empty. Only visible
   * markers are re-added.
   */
  private void clearAllAndAddNewMarkers(Object markersArguments) {
    customThreadPoolExecutor.executeTask(() -> {
      Map<String, Object> addMkInfo = (Map<String, Object>) markersArguments;
      int layerIndex = Integer.parseInt(String.valueOf(addMkInfo.get("layerIndex")));
      BMarkerManager markerManager = bLayerManager.getLayer(layerIndex).getMarkerManager();
      if (markerManager != null) {
        markerManager.clearAll();
      }
      List<Object> mrListInfo = (List<Object>) addMkInfo.get("markerListInfo");
      if (mrListInfo == null) {
        return;
      }

      List<BMarkerModel> markers = new ArrayList<>();
      for (int index = 0; index < mrListInfo.size(); index++) {
        BMarkerModel markerModel = BMarkerModel.fromJson((Map<String, Object>) mrListInfo.get(index));
        // Invisible markers are dropped here, while addNewMarkers keeps them.
        if (markerModel.isVisible()) {
          markers.add(markerModel);
        }
      }
      int clusterSize = 0;
      if (bLayerManager.getLayer(layerIndex).getLayerType() == BLayerType.B_CLUSTER_LAYER) {
        BClusterLayer bLayer = (BClusterLayer) bLayerManager.getLayer(layerIndex).getAbstractLayer();
        clusterSize = bLayer.getClusterSize();
      }

      if (markers.size() != 0) {
        if (markerManager != null) {
          if (clusterSize > 0) {
            // Passes false for the skip flag; the layer was cleared at the start of this task.
            markerManager.addMarkers(markers, clusterSize, false);
          } else {
            markerManager.addMarkers(markers, false);
          }
        }
      }

      markers.clear();
      addMkInfo.clear();
      mrListInfo.clear();
    });
  }

  /**
   * Same flow as addNewMarkers, using the pointListInfo and skipOldPoints keys and the layer's
   * point manager.
   */
  private void addNewPoints(Object pointsArguments) {
    customThreadPoolExecutor.executeTask(() -> {
      Map<String, Object> addPtInfo = (Map<String, Object>) pointsArguments;
      int layerIndex = Integer.parseInt(String.valueOf(addPtInfo.get("layerIndex")));
      List<Object> ptListInfo = (List<Object>) addPtInfo.get("pointListInfo");
      boolean skipAddExist = (boolean) addPtInfo.get("skipOldPoints");
      if (ptListInfo == null) {
        return;
      }
      BPointManager pointManager = bLayerManager.getLayer(layerIndex).getPointManager();
      if (pointManager == null) {
        return;
      }

      List<BPointModel> points = new ArrayList<>();
      for (int index = 0; index < ptListInfo.size(); index++) {
        BPointModel pointModel = BPointModel.fromJson((Map<String, Object>) ptListInfo.get(index));
        points.add(pointModel);
      }

      int clusterSize = 0;
      if (bLayerManager.getLayer(layerIndex).getLayerType() == BLayerType.B_CLUSTER_LAYER) {
        BClusterLayer bLayer = (BClusterLayer) bLayerManager.getLayer(layerIndex).getAbstractLayer();
        clusterSize = bLayer.getClusterSize();
      }

      if (points.size() > 0) {
        if (clusterSize > 0) {
          pointManager.addPoints(points, clusterSize, skipAddExist);
        } else {
          pointManager.addPoints(points, skipAddExist);
        }
      }

      points.clear();
      addPtInfo.clear();
      ptListInfo.clear();
    });
  }

  private void clearAllAndAddNewPoints(Object pointsArguments) {
    customThreadPoolExecutor.executeTask(() -> {
      Map<String, Object> addPtInfo = (Map<String, Object>) pointsArguments;
      int layerIndex = Integer.parseInt(String.valueOf(addPtInfo.get("layerIndex")));
      // Cleared first, so even a missing point list leaves the layer empty.
      BPointManager pointManager = bLayerManager.getLayer(layerIndex).getPointManager();
      if (pointManager != null) {
        pointManager.clearAll();
      }
      List<Object> ptListInfo = (List<Object>) addPtInfo.get("pointListInfo");
      if (ptListInfo == null) {
        return;
      }

      List<BPointModel> points = new ArrayList<>();
      for (int index = 0; index < ptListInfo.size(); index++) {
        // Every point is kept here, with no visibility filter, unlike the marker and popup replace
        // methods.
        BPointModel pointModel = BPointModel.fromJson((Map<String, Object>) ptListInfo.get(index));
        points.add(pointModel);
      }

      int clusterSize = 0;
      if (bLayerManager.getLayer(layerIndex).getLayerType() == BLayerType.B_CLUSTER_LAYER) {
        BClusterLayer bLayer = (BClusterLayer) bLayerManager.getLayer(layerIndex).getAbstractLayer();
        clusterSize = bLayer.getClusterSize();
      }

      if (points.size() != 0) {
        if (pointManager != null) {
          if (clusterSize > 0) {
            pointManager.addPoints(points, clusterSize, false);
          } else {
            pointManager.addPoints(points, false);
          }
        }
      }

      points.clear();
      addPtInfo.clear();
      ptListInfo.clear();
    });
  }

  /**
   * Same flow as addNewMarkers, using the balloonPopupListInfo and skipOldBalloonPopups keys.
   */
  private void addNewBalloonPopups(Object balloonPopupInfo) {
    customThreadPoolExecutor.executeTask(() -> {
      Map<String, Object> addBalloonInfo = (Map<String, Object>) balloonPopupInfo;
      int layerIndex = Integer.parseInt(String.valueOf(addBalloonInfo.get("layerIndex")));
      List<Object> balloonPopupListInfo = (List<Object>) addBalloonInfo.get("balloonPopupListInfo");
      boolean skipOldBalloonPopups = (boolean) addBalloonInfo.get("skipOldBalloonPopups");
      if (balloonPopupListInfo == null) {
        return;
      }
      BBalloonPopupManager balloonPopupManager = bLayerManager.getLayer(layerIndex).getBalloonPopupManager();
      if (balloonPopupManager == null) {
        return;
      }

      List<BBalloonModel> balloonPopups = new ArrayList<>();
      for (int index = 0; index < balloonPopupListInfo.size(); index++) {
        BBalloonModel balloonModel = BBalloonModel.fromJson((Map<String, Object>) balloonPopupListInfo.get(index));
        balloonPopups.add(balloonModel);
      }

      int clusterSize = 0;
      if (bLayerManager.getLayer(layerIndex).getLayerType() == BLayerType.B_CLUSTER_LAYER) {
        BClusterLayer bLayer = (BClusterLayer) bLayerManager.getLayer(layerIndex).getAbstractLayer();
        clusterSize = bLayer.getClusterSize();
      }

      if (balloonPopups.size() > 0) {
        if (clusterSize > 0) {
          balloonPopupManager.addBalloonPopups(balloonPopups, clusterSize, skipOldBalloonPopups);
        } else {
          balloonPopupManager.addBalloonPopups(balloonPopups, skipOldBalloonPopups);
        }
      }

      balloonPopups.clear();
      addBalloonInfo.clear();
      balloonPopupListInfo.clear();
    });
  }

  private void clearAllAndAddNewBalloonPopups(Object balloonPopupInfo) {
    customThreadPoolExecutor.executeTask(() -> {
      Map<String, Object> addBalloonInfo = (Map<String, Object>) balloonPopupInfo;
      int layerIndex = Integer.parseInt(String.valueOf(addBalloonInfo.get("layerIndex")));
      // Clearing comes before the list is read, so a missing list still leaves the layer without
      // popups.
      BBalloonPopupManager balloonPopupManager = bLayerManager.getLayer(layerIndex).getBalloonPopupManager();
      if (balloonPopupManager != null) {
        balloonPopupManager.clearAll();
      }
      List<Object> balloonPopupListInfo = (List<Object>) addBalloonInfo.get("balloonPopupListInfo");

      if (balloonPopupListInfo == null) {
        return;
      }
      List<BBalloonModel> balloonPopups = new ArrayList<>();
      for (int index = 0; index < balloonPopupListInfo.size(); index++) {
        BBalloonModel balloonModel = BBalloonModel.fromJson((Map<String, Object>) balloonPopupListInfo.get(index));
        // Only visible popups are re-added, matching clearAllAndAddNewMarkers.
        if (balloonModel.isVisible()) {
          balloonPopups.add(balloonModel);
        }
      }

      int clusterSize = 0;
      if (bLayerManager.getLayer(layerIndex).getLayerType() == BLayerType.B_CLUSTER_LAYER) {
        BClusterLayer bLayer = (BClusterLayer) bLayerManager.getLayer(layerIndex).getAbstractLayer();
        clusterSize = bLayer.getClusterSize();
      }

      if (balloonPopups.size() != 0) {
        if (balloonPopupManager != null ) {
          if (clusterSize > 0) {
            balloonPopupManager.addBalloonPopups(balloonPopups, clusterSize, false);
          } else {
            balloonPopupManager.addBalloonPopups(balloonPopups, false);
          }
        }
      }

      balloonPopups.clear();
      addBalloonInfo.clear();
      balloonPopupListInfo.clear();
    });
  }

  /**
   * Lines take no cluster size and no skip flag; the manager is looked up only when at least one
   * entry was parsed.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void addNewLines(Object linesArguments) {
    customThreadPoolExecutor.executeTask(() -> {
      Map<String, Object> addLnInfo = (Map<String, Object>) linesArguments;
      int layerIndex = Integer.parseInt(String.valueOf(addLnInfo.get("layerIndex")));
      List<Object> lnListInfo = (List<Object>) addLnInfo.get("lineListInfo");
      if (lnListInfo == null) {
        return;
      }
      List<BLineModel> lineListInfo = new ArrayList<>();
      for (int index = 0; index < lnListInfo.size(); index++) {
        BLineModel lineModel = BLineModel.fromJson((Map<String, Object>) lnListInfo.get(index));
        lineListInfo.add(lineModel);
      }

      if (lineListInfo.size() != 0) {
        BPolylineManager bPolylineManager = bLayerManager.getLayer(layerIndex).getPolylineManager();
        if (bPolylineManager != null) {
          bPolylineManager.addLines(lineListInfo);
        }
      }

      lineListInfo.clear();
      addLnInfo.clear();
      lnListInfo.clear();
    });
  }

  /**
   * Same shape as addNewLines, for the layer's text manager.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void addNewTexts(Object textsArguments) {
    customThreadPoolExecutor.executeTask(() -> {
      Map<String, Object> addTextInfo = (Map<String, Object>) textsArguments;
      int layerIndex = Integer.parseInt(String.valueOf(addTextInfo.get("layerIndex")));
      List<Object> textListInfo = (List<Object>) addTextInfo.get("textListInfo");
      if (textListInfo == null) {
        return;
      }
      List<BTextModel> bTextModelListInfo = new ArrayList<>();
      for (int index = 0; index < textListInfo.size(); index++) {
        BTextModel textModel = BTextModel.fromJson((Map<String, Object>) textListInfo.get(index));
        bTextModelListInfo.add(textModel);
      }

      if (bTextModelListInfo.size() != 0) {
        BTextManager bTextManager = bLayerManager.getLayer(layerIndex).getTextManager();
        if (bTextManager != null) {
          bTextManager.addTexts(bTextModelListInfo);
        }
      }

      bTextModelListInfo.clear();
      addTextInfo.clear();
      textListInfo.clear();
    });
  }

  /**
   * Fits the camera to the bounding box of the given points. The box is fitted into a screen
   * rectangle from 10% to 90% of the view's width and from 30% to 62% of its height. For a 1000 by
   * 2000 px view that rectangle runs from (100, 600) to (900, 1240). An empty or null list does
   * nothing.
   */
  private void animateMapWithScreenBound(List<Map<String, Double>> latLngList, boolean resetRotation, boolean resetTilt, boolean integerZoom, float duration) {
    if (latLngList == null || latLngList.size() == 0) {
      return;
    }
    int points = latLngList.size();
    // Every map in the list must hold both latitude and longitude, because the values are unboxed
    // into doubles.
    double minLat = latLngList.get(0).get("latitude");
    double minLng = latLngList.get(0).get("longitude");
    double maxLat = latLngList.get(0).get("latitude");
    double maxLng = latLngList.get(0).get("longitude");

    for (int i = 1; i < points; i++) {
      Map<String, Double> latLng = latLngList.get(i);
      minLat = Math.min(latLng.get("latitude"), minLat);
      minLng = Math.min(latLng.get("longitude"), minLng);
      maxLat = Math.max(latLng.get("latitude"), maxLat);
      maxLng = Math.max(latLng.get("longitude"), maxLng);
    }

    int mapWidth = this.mapView.getWidth();
    int mapHeight = this.mapView.getHeight();
    // Corners go in as (longitude, latitude) with z set to 0.1 and are projected into map
    // coordinates before fitting.
    MapBounds mapBounds = new MapBounds(projection.fromWgs84(new MapPos(minLng, minLat, 0.1f)),
        projection.fromWgs84(new MapPos(maxLng, maxLat, 0.1f)));
    ScreenBounds screenBounds =
        new ScreenBounds(new ScreenPos((int) (mapWidth * 0.1), (int) (mapHeight * 0.3)),
            new ScreenPos((int) (mapWidth * 0.9), (int) (mapHeight * 0.62)));
    mapView.moveToFitBounds(mapBounds, screenBounds, resetRotation, resetTilt, integerZoom, duration);
  }

  /**
   * The maximum zoom is read as a string and then parsed, so a Float and a Double in the options
   * both work. A missing maxZoom becomes "null", and parsing it throws NumberFormatException.
   */
  private void animateChevronLocation() {
    MapPos mapPos = bDefaultLayer.getChevronLocationMarker().getMarkerPositionOnMap();
    String strMaxZoom = String.valueOf(options.getMinMaxCameraZoom().get("maxZoom"));
    float maxZoom = Float.parseFloat(strMaxZoom);
    mapView.setZoom(maxZoom, mapPos, 1);
    mapView.setMapRotation(0, 1);
  }

  /**
   * Negative durations are clamped to 0. Zoom, focus, rotation and tilt are then set as four
   * separate calls with the same duration, all taken from cameraPosition.
   */
  private void animateMapView(float duration) {
    if (duration < 0) {
      duration = 0;
    }

    MapPos position = projection.fromWgs84(new MapPos(cameraPosition.getLongitude(), cameraPosition.getLatitude()));
    mapView.setZoom(cameraPosition.getZoom(), duration);
    mapView.setFocusPos(position, duration);
    // The stored bearing is converted by cameraPosition into the rotation value the map view
    // takes.
    mapView.setMapRotation(cameraPosition.bearingToMapRotation(), duration);
    mapView.setTilt(cameraPosition.getTilt(), duration);
  }

  /**
   * Element 0 of the cameraUpdate list names the kind of update, and the following elements carry
   * its arguments. An unrecognised kind does nothing.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void animateCamera(Map<String, Object> cameraUpdate) {
    List<Object> camera = (List<Object>) cameraUpdate.get("cameraUpdate");
    if (camera == null) {
      return;
    }
    // Parsed through String.valueOf, so an int or a double is accepted; a missing duration becomes
    // "null" and throws.
    float durationSeconds = Float.parseFloat(String.valueOf(cameraUpdate.get("durationSeconds")));

    switch (String.valueOf(camera.get(0))) {
      // Updates all five camera fields and then animates to the whole stored position.
      case "newBCameraPosition":
        Map<String, Object> cameraInfo = (Map<String, Object>) camera.get(1);
        if (cameraInfo == null) {
          break;
        }
        Map<String, Object> target = (Map<String, Object>) cameraInfo.get("target");
        if (cameraPosition != null && target != null) {
          cameraPosition.setBearing(Float.parseFloat(String.valueOf(cameraInfo.get("bearing"))));
          cameraPosition.setTilt(Float.parseFloat(String.valueOf(cameraInfo.get("tilt"))));
          cameraPosition.setZoom(Float.parseFloat(String.valueOf(cameraInfo.get("zoom"))));

          cameraPosition.setLatitude(Float.parseFloat(String.valueOf(target.get("latitude"))));
          cameraPosition.setLongitude(Float.parseFloat(String.valueOf(target.get("longitude"))));

          animateMapView(durationSeconds);
        }
        break;
      // Changes only the focus point; zoom, rotation and tilt stay as they are.
      case "newTarget":
        Map<String, Object> newTarget = (Map<String, Object>) camera.get(1);
        if (cameraPosition != null && newTarget != null) {
          cameraPosition.setLatitude(Float.parseFloat(String.valueOf(newTarget.get("latitude"))));
          cameraPosition.setLongitude(Float.parseFloat(String.valueOf(newTarget.get("longitude"))));
          MapPos position = projection.fromWgs84(new MapPos(cameraPosition.getLongitude(),
              cameraPosition.getLatitude()));
          mapView.setFocusPos(position, durationSeconds);
        }
        break;
      // Element 2 is the zoom. The zoom is applied to the map but not stored in cameraPosition;
      // only the target is stored.
      case "newTargetZoom":
        Map<String, Object> newTargetZoom = (Map<String, Object>) camera.get(1);
        float newZoom = Float.parseFloat(String.valueOf(camera.get(2)));
        if (cameraPosition != null && newTargetZoom != null) {
          cameraPosition.setLatitude(Float.parseFloat(String.valueOf(newTargetZoom.get("latitude"))));
          cameraPosition.setLongitude(Float.parseFloat(String.valueOf(newTargetZoom.get("longitude"))));
          MapPos position = projection.fromWgs84(new MapPos(cameraPosition.getLongitude(),
              cameraPosition.getLatitude()));
          mapView.setFocusPos(position, durationSeconds);
          mapView.setZoom(newZoom,durationSeconds);
        }
        break;
      case "zoomIn":
        // zoomIn and zoomOut change zoom by one level relative to the current zoom, and zoomTo
        // sets the given zoom. None of these three updates cameraPosition.
        mapView.zoom(1, durationSeconds);
        break;
      case "zoomOut":
        mapView.zoom(-1, durationSeconds);
        break;
      case "zoomTo":
        float zoom = Float.parseFloat(String.valueOf(camera.get(1)));
        mapView.setZoom(zoom, durationSeconds);
        break;
      // The bearing is stored before the conversion, so cameraPosition matches the rotation being
      // animated to.
      case "bearingTo":
        float bearing = Float.parseFloat(String.valueOf(camera.get(1)));
        cameraPosition.setBearing(bearing);
        mapView.setMapRotation(cameraPosition.bearingToMapRotation(), durationSeconds);
        break;
      case "tiltTo":
        float tilt = Float.parseFloat(String.valueOf(camera.get(1)));
        cameraPosition.setTilt(tilt);
        mapView.setTilt(tilt, durationSeconds);
        break;
      // Elements 1 to 4 are the point list and the rotation, tilt and integer-zoom flags, each of
      // which must be a Boolean.
      case "moveMapToFitBounds":
        List<Map<String, Double>> latLngList = (List<Map<String, Double>>) camera.get(1);
        boolean resetRotation = (boolean) camera.get(2);
        boolean resetTilt = (boolean) camera.get(3);
        boolean integerZoom = (boolean) camera.get(4);
        float paddingW = Float.parseFloat(String.valueOf(camera.get(5)));
        animateMapWithScreenBound(latLngList, resetRotation, resetTilt, integerZoom, durationSeconds);
        break;
    }
  }

  private void optionSetMapRotatable() {
    mapView.getOptions().setRotatable(options.isRotateGesturesEnabled());
  }

  /**
   * Both values go through String.valueOf and then parseFloat, which accepts Float and Double
   * entries alike. For example, {minZoom: 3.0, maxZoom: 18.0} gives a zoom range of 3 to 18.
   */
  private void optionSetMinMaxCameraZoom() {
    String strMinZoom = String.valueOf(options.getMinMaxCameraZoom().get("minZoom"));
    String strMaxZoom = String.valueOf(options.getMinMaxCameraZoom().get("maxZoom"));
    float minZoom = Float.parseFloat(strMinZoom);
    float maxZoom = Float.parseFloat(strMaxZoom);
    mapView.getOptions().setZoomRange(new MapRange(minZoom, maxZoom));
  }

  /**
   * A null padding option leaves the current padding unchanged.
   */
  private void optionSetMapPadding() {
    if (options.getPadding() != null) {
      List<Double> pads = options.getPadding();
      setPadding(pads.get(0).floatValue(), pads.get(1).floatValue(),
          pads.get(2).floatValue(), pads.get(3).floatValue());
    }
  }

  /**
   * Values 1, 2 and 3 map to (1, 1), (-1, -1) and (1, -1). Any other value, 0 included, keeps the
   * starting pair (-1, 1).
   */
  private void optionSetWatermarkPosition() {
    int alignmentX = -1;
    int alignmentY = 1;
    switch (options.getWatermarkPosition()) {
      case 1:
        alignmentX = 1;
        alignmentY = 1;
        break;
      case 2:
        alignmentX = -1;
        alignmentY = -1;
        break;
      case 3:
        alignmentX = 1;
        alignmentY = -1;
        break;
    }

    mapView.getOptions().setWatermarkAlignmentX(alignmentX);
    mapView.getOptions().setWatermarkAlignmentY(alignmentY);
  }

  /**
   * mapType 1 chooses Dark Matter and 2 chooses Positron, and any other value falls back to
   * Voyager. The base layer is rebuilt from scratch, not restyled.
   */
  private void optionSetBaseMapLayerType() {
    CartoBaseMapStyle style;
    switch (options.getMapType()) {
      case 1:
        style = CartoBaseMapStyle.CARTO_BASEMAP_STYLE_DARKMATTER;
        break;
      case 2:
        style = CartoBaseMapStyle.CARTO_BASEMAP_STYLE_POSITRON;
        break;
      default:
        style = CartoBaseMapStyle.CARTO_BASEMAP_STYLE_VOYAGER;
    }

    // On rebuilds the old layer is taken off the map before its data sources are deleted. The
    // first call, during construction, skips this block because both fields are still null.
    if (vectorTileDataSource != null && baseLayer != null) {
      mapView.getLayers().remove(baseLayer);
      vectorTileDataSource.delete();
      baseLayer.delete();
      if (persistentCacheTileDataSource != null) {
        persistentCacheTileDataSource.delete();
        persistentCacheTileDataSource = null;
      }
    }
    vectorTileDataSource = new CartoOnlineTileDataSource(cartoOnlineTileDataSourceUrl);
    if (options.isUsedOfflineMap()) {
      // Prepares the cache database from the configured asset before the persistent cache source
      // opens the same file.
      LoadOfflineMapDatabase loadOfflineMapDatabase = new LoadOfflineMapDatabase(context, pluginBinding);
      loadOfflineMapDatabase.createPersistentCacheFileIfCan(options.getOfflineMapDatabaseAssetFileName(), BPLUGIN_CACHE_DATA_FILE_NAME);

      // Tiles are fetched from the online source and stored in filesDir/map_bplugin.db through
      // this wrapper.
      persistentCacheTileDataSource = new PersistentCacheTileDataSource(vectorTileDataSource,
          new File(context.getFilesDir(), BPLUGIN_CACHE_DATA_FILE_NAME).getAbsolutePath());
      baseLayer = new CartoVectorTileLayer(persistentCacheTileDataSource, style);
    } else {
      baseLayer = new CartoVectorTileLayer(vectorTileDataSource, style);
    }
    baseLayer.setPreloading(true);
    baseLayer.setUpdatePriority(100);
    // The same language is used as the fallback.
    baseLayer.setLanguage(options.getMapLanguage());
    baseLayer.setFallbackLanguage(options.getMapLanguage());
    // Also re-applies the map-enabled option on every rebuild.
    mapView.setEnabled(options.isMapEnabled());
    mapView.getLayers().add(baseLayer);
  }

  /**
   * Applies each key in the map's iteration order and ignores unknown keys. Compass, target and
   * button-position keys only set a flag, so the container is laid out once after the loop. For
   * example, {compassEnabled: false, mapType: 2} rebuilds the base layer with Positron and then
   * relays the container once.
   */
  private void updateBOptions(Map<String, Object> optionsMap) {
    if (optionsMap == null || optionsMap.size() == 0) {
      return;
    }
    boolean force = false;
    for (Entry<String,Object> entry: optionsMap.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();
      switch (key) {
        case "mapEnabled":
          // Values are cast straight from Object; a boolean key needs a Boolean and an int key
          // needs an Integer, or the cast throws.
          options.setMapEnabled((boolean) value);
          mapView.setEnabled(options.isMapEnabled());
          break;
        case "compassEnabled":
          force = true;
          options.setCompassEnabled((boolean) value);
          break;
        case "targetEnabled":
          force = true;
          options.setTargetEnabled((boolean) value);
          break;
        case "addsOnMapButtonPosition":
          force = true;
          options.setAddsOnMapButtonPosition((int) value);
          break;
        case "rotateGesturesEnabled":
          options.setRotateGesturesEnabled((boolean) value);
          optionSetMapRotatable();
          break;
        case "minMaxCameraZoom":
          // The cast is unchecked. optionSetMinMaxCameraZoom reads the entries through
          // String.valueOf, so Double values sent from Dart still parse.
          options.setMinMaxCameraZoom((Map<String, Float>) value);
          optionSetMinMaxCameraZoom();
          break;
        case "mapType":
          // mapType and offlineMap both rebuild the base layer, so a map carrying both keys
          // rebuilds it twice.
          options.setMapType((int) value);
          optionSetBaseMapLayerType();
          break;
        case "mapLanguage":
          options.setMapLanguage((String) value);
          // Changing the language updates the existing base layer in place, without a rebuild.
          if (baseLayer != null) {
            baseLayer.setLanguage(options.getMapLanguage());
            baseLayer.setFallbackLanguage(options.getMapLanguage());
          }
          break;
        case "padding":
          options.setPadding((List<Double>) value);
          optionSetMapPadding();
          break;
        case "watermarkPosition":
          options.setWatermarkPosition((int) value);
          optionSetWatermarkPosition();
          break;
        case "offlineMap":
          options.setOfflineMap((boolean) value);
          optionSetBaseMapLayerType();
          break;
        case "border":
          options.setBorder((String) value);
          // Any earlier border is removed before the new one is drawn.
          initBorderLayer();
          borderLayer.renderMapBorder(options.getBorder());
          break;
      }
    }
    // Relays the container only when one of its controls changed.
    if (force) {
      bContainer.updateContainerLayout();
    }
  }

  /**
   * The hash of the view's activity, so the activity callbacks act only for that activity.
   */
  public int getActivityHashCode() {
    // Fetched again on every call, so it always reflects the activity currently bound to the
    // plugin.
    return getCurrentActivity().hashCode();
  }

  public Application getCurrentApplication() {
    // Reached through the bound activity, so it needs an attached activity.
    return getCurrentActivity().getApplication();
  }

  public Activity getCurrentActivity() {
    return activityBinding.getActivity();
  }

  public BinaryMessenger getCurrentBinaryMessenger() {
    return pluginBinding.getBinaryMessenger();
  }

  /**
   * The created, started, stopped and save-state callbacks do nothing beyond their two guards;
   * only resume, pause and destroy act on the map.
   */
  @Override
  public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
    if (disposed) {
      return;
    }
    if (activity.hashCode() != getActivityHashCode()) {
      return;
    }

  }

  @Override
  public void onActivityStarted(Activity activity) {
    if (disposed) {
      return;
    }
    if (activity.hashCode() != getActivityHashCode()) {
      return;
    }

  }

  @Override
  public void onActivityResumed(Activity activity) {
    if (disposed) {
      return;
    }
    if (activity.hashCode() != getActivityHashCode()) {
      return;
    }
    // Forwards the matching activity's resume to the map view.
    mapView.onResume();
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if (disposed) {
      return;
    }
    if (activity.hashCode() != getActivityHashCode()) {
      return;
    }
    // Forwards the matching activity's pause to the map view.
    mapView.onPause();
  }

  @Override
  public void onActivityStopped(Activity activity) {
    if (disposed) {
      return;
    }
    if (activity.hashCode() != getActivityHashCode()) {
      return;
    }

  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle persistence) {
    if (disposed) {
      return;
    }
    if (activity.hashCode() != getActivityHashCode()) {
      return;
    }

  }

  /**
   * Releases the map through the null-guarded helper, as the Lifecycle path does, so dispose() can
   * still run afterward.
   */
  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    if (disposed) {
      return;
    }
    if (activity.hashCode() != getActivityHashCode()) {
      return;
    }
    destroyMapViewIfNecessary();
  }

  /**
   * The Lifecycle callbacks need no activity filter, because the observer is attached to one
   * Lifecycle. onCreate, onStart and onStop do nothing.
   */
  @Override
  public void onCreate(@NonNull LifecycleOwner owner) {
    if (disposed) {
      return;
    }

  }

  @Override
  public void onStart(@NonNull LifecycleOwner owner) {
    if (disposed) {
      return;
    }

  }

  @Override
  public void onResume(@NonNull LifecycleOwner owner) {
    if (disposed) {
      return;
    }
    // Mirrors onActivityResumed for the Lifecycle path.
    mapView.onResume();
  }

  @Override
  public void onPause(@NonNull LifecycleOwner owner) {
    if (disposed) {
      return;
    }
    // Mirrors onActivityPaused for the Lifecycle path.
    mapView.onPause();
  }

  @Override
  public void onStop(@NonNull LifecycleOwner owner) {
    if (disposed) {
      return;
    }

  }

  @Override
  public void onDestroy(@NonNull LifecycleOwner owner) {
    if (disposed) {
      return;
    }
    // Leaves the disposed flag unset, so Flutter's later dispose still runs its full teardown.
    destroyMapViewIfNecessary();
  }
}
