// Stand-in for Google's map renderer: the maps module of Google Play services that SupportMapFragment
// loads at run time, which can't run here. install() hands the served maps library (17.0.0) this
// renderer where that module's creator would go. Each map keeps its camera, markers and circles in
// memory, draws them plainly on a view, and answers the library through its delegate interfaces;
// click, longClick, tap, drag and pan act on a map as the user's finger would.
package com.google.android.gms.maps.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzh
import com.google.android.gms.internal.maps.zzt
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

object StandInRenderer {
    /** Every map made since install, the newest last. */
    val maps = mutableListOf<StandInMap>()

    fun install() {
        maps.clear()
        zzbz::class.java.getDeclaredField("zzcl").apply { isAccessible = true }.set(null, proxy(zze::class.java) { _, m, a ->
            when (m.name) {
                "zzc" -> StandInMap(ObjectWrapper.unwrap<Context>(a[0] as IObjectWrapper)).also { maps += it }.fragment
                "zze" -> proxy(ICameraUpdateFactoryDelegate::class.java) { _, u, b -> ObjectWrapper.wrap(camera(u.name, b)) }
                // Bitmap descriptors: what the marker icon was made from (a Bitmap is drawn, anything else is a pin).
                "zzf" -> proxy(com.google.android.gms.internal.maps.zze::class.java) { _, _, b -> ObjectWrapper.wrap(b.firstOrNull() ?: "pin") }
                else -> null
            }
        })
    }

    /**
     * Only newLatLng and newLatLngZoom are built, and any other CameraUpdateFactory call throws
     * here, whereas the library also supports updates such as zoomIn or newLatLngBounds.
     */
    private fun camera(name: String, a: Array<Any?>): (CameraPosition) -> CameraPosition = when (name) {
        "newLatLngZoom" -> { c -> CameraPosition(a[0] as LatLng, a[1] as Float, c.tilt, c.bearing) }
        "newLatLng" -> { c -> CameraPosition(a[0] as LatLng, c.zoom, c.tilt, c.bearing) }
        else -> throw UnsupportedOperationException("camera update $name")
    }
}

class StandInMap(context: Context) {
    private val main = Handler(Looper.getMainLooper())
    private val shapes = mutableListOf<Shape>()
    private val state = HashMap<String, Any?>()
    private var serial = 0
    var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set

    val markers: List<Marker> get() = shapes.filter { it.marker }.map { Marker(it.delegate as zzt) }
    val circles: List<Circle> get() = shapes.filter { !it.marker }.map { Circle(it.delegate as zzh) }

    val view = object : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(0xFFE5E3DF.toInt())
            for (s in shapes.filter { it.p["Visible"] != false }.sortedBy { (it.p["ZIndex"] as Float?) ?: 0f }) {
                if (s.marker) {
                    val at = toScreen(s.p["Position"] as LatLng)
                    paint.alpha = (((s.p["Alpha"] as Float?) ?: 1f) * 255).toInt()
                    val icon = s.p["Icon"] as? Bitmap
                    if (icon != null) canvas.drawBitmap(icon, at.x - icon.width / 2f, at.y - icon.height, paint)
                    else canvas.drawCircle(at.x, at.y, 8 * resources.displayMetrics.density, paint.apply { color = 0xFFE53935.toInt() })
                } else {
                    val at = toScreen(s.p["Center"] as LatLng)
                    val r = (s.p["Radius"] as Double).toFloat() / metresPerPixel()
                    paint.style = Paint.Style.FILL; paint.color = (s.p["FillColor"] as Int?) ?: 0
                    canvas.drawCircle(at.x, at.y, r, paint)
                    paint.style = Paint.Style.STROKE; paint.color = (s.p["StrokeColor"] as Int?) ?: 0xFF000000.toInt()
                    paint.strokeWidth = (s.p["StrokeWidth"] as Float?) ?: 1f
                    canvas.drawCircle(at.x, at.y, r, paint); paint.style = Paint.Style.FILL
                }
            }
        }
    }

    /**
     * Getters that were never set answer from the plain state map. So getMapType gives 0
     * (MAP_TYPE_NONE) here, whereas the library's default is MAP_TYPE_NORMAL. The maximum zoom is
     * fixed at 21, whereas the library's maximum depends on the place and the map type.
     */
    val delegate: IGoogleMapDelegate = proxy(IGoogleMapDelegate::class.java) { _, m, a ->
        when (m.name) {
            "getCameraPosition" -> camera
            "moveCamera", "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" -> {
                // Every camera call, animated or not, moves the camera at once and calls the
                // finish callback before returning, unlike the library, which animates over time
                // and reports the finish later.
                moveTo(ObjectWrapper.unwrap<(CameraPosition) -> CameraPosition>(a[0] as IObjectWrapper)(camera), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
                (a.lastOrNull() as? zzc)?.onFinish()
            }
            "addMarker" -> Shape(zzt::class.java, (a[0] as MarkerOptions).run {
                mapOf("Position" to position, "Title" to title, "Snippet" to snippet, "Draggable" to isDraggable, "Visible" to isVisible,
                    "Alpha" to alpha, "ZIndex" to zIndex, "Rotation" to rotation, "Flat" to isFlat, "Icon" to icon?.zzb()?.let { ObjectWrapper.unwrap<Any>(it) })
            }).delegate
            "addCircle" -> Shape(zzh::class.java, (a[0] as CircleOptions).run {
                mapOf("Center" to center, "Radius" to radius, "FillColor" to fillColor, "StrokeColor" to strokeColor, "StrokeWidth" to strokeWidth,
                    "Visible" to isVisible, "ZIndex" to zIndex, "Clickable" to isClickable)
            }).delegate
            "clear" -> { shapes.clear(); view.invalidate() }
            "getUiSettings" -> ui
            "getProjection" -> projection
            "getMaxZoomLevel" -> 21f
            "getMinZoomLevel" -> 2f
            else -> property(state, m, a)
        }
    }

    private val settings = HashMap<String, Any?>()
    /**
     * Any is-getter that was never set answers true, so zoom controls read as enabled, although
     * the library leaves them disabled by default.
     */
    private val ui: IUiSettingsDelegate = proxy(IUiSettingsDelegate::class.java) { _, m, a -> property(settings, m, a) ?: m.name.startsWith("is") }

    private val projection: IProjectionDelegate = proxy(IProjectionDelegate::class.java) { _, m, a ->
        when (m.name) {
            "toScreenLocation" -> ObjectWrapper.wrap(toScreen(a[0] as LatLng).let { Point(it.x.toInt(), it.y.toInt()) })
            "fromScreenLocation" -> ObjectWrapper.unwrap<Point>(a[0] as IObjectWrapper).let { fromScreen(it.x.toFloat(), it.y.toFloat()) }
            else -> {
                val (w, h) = size()
                VisibleRegion(fromScreen(0f, h), fromScreen(w, h), fromScreen(0f, 0f), fromScreen(w, 0f), LatLngBounds(fromScreen(0f, h), fromScreen(w, 0f)))
            }
        }
    }

    /** What SupportMapFragment drives: it shows [view] and hands the map to getMapAsync callers. */
    val fragment: IMapFragmentDelegate = proxy(IMapFragmentDelegate::class.java) { _, m, a ->
        when (m.name) {
            "onInflate" -> (a[1] as GoogleMapOptions?)?.camera?.let { camera = it }
            "onCreateView" -> ObjectWrapper.wrap(view.also { (it.parent as? ViewGroup)?.removeView(it) })
            "getMapAsync" -> main.post { (a[0] as zzap).zza(delegate) }
            "getMap" -> delegate
            "isReady" -> true
            else -> null
        }
    }

    private fun listener(name: String) = state["On${name}Listener"]

    fun click(at: LatLng) { (listener("MapClick") as zzaj?)?.onMapClick(at) }

    fun longClick(at: LatLng) { (listener("MapLongClick") as zzan?)?.onMapLongClick(at) }

    /** Taps [marker]; when no listener consumes the tap, the map centres on it and opens its info window. */
    fun tap(marker: Marker) {
        val s = shapes.first { it.marker && Marker(it.delegate as zzt) == marker }
        if ((listener("MarkerClick") as zzar?)?.zza(s.delegate as zzt) != true) {
            moveTo(CameraPosition(marker.position, camera.zoom, camera.tilt, camera.bearing), GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION)
            marker.showInfoWindow()
        }
    }

    fun drag(marker: Marker, to: LatLng) {
        val l = listener("MarkerDrag") as zzat?
        val d = shapes.first { Marker(it.delegate as zzt) == marker }.delegate as zzt
        l?.zzb(d); marker.position = to; l?.zzd(d); l?.zzc(d)
    }

    fun pan(target: LatLng, zoom: Float = camera.zoom) = moveTo(CameraPosition(target, zoom, camera.tilt, camera.bearing), GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)

    /**
     * Only the move-started and idle listeners fire here, and OnCameraMoveListener is never
     * called, whereas the library calls it while the camera is moving.
     */
    private fun moveTo(next: CameraPosition, reason: Int) {
        if (next == camera) return
        (listener("CameraMoveStarted") as com.google.android.gms.maps.internal.zzt?)?.onCameraMoveStarted(reason)
        camera = next
        view.invalidate()
        main.post { (listener("CameraIdle") as zzn?)?.onCameraIdle() }
    }

    private inner class Shape(type: Class<*>, init: Map<String, Any?>) {
        val p = HashMap(init)
        val marker = type == zzt::class.java
        private val id = (if (marker) "m" else "c") + serial++
        val delegate: Any = proxy(type) { self, m, a ->
            when {
                m.name == "remove" -> { shapes.remove(this); view.invalidate() }
                m.name == "getId" -> id
                m.name == "showInfoWindow" || m.name == "hideInfoWindow" -> p.put("InfoWindowShown", m.name[0] == 's')
                a.size == 1 && type.isInstance(a[0]) -> a[0] === self
                m.name.startsWith("zz") && a.isEmpty() && m.returnType == Integer.TYPE -> id.hashCode()
                m.name == "zzg" -> p.put("Icon", ObjectWrapper.unwrap<Any>(a[0] as IObjectWrapper)).also { view.invalidate() }
                m.name == "zze" -> p.put("Tag", a[0])
                m.name == "zzk" -> p["Tag"]
                else -> property(p, m, a).also { view.invalidate() }
            }
        }

        init { shapes += this; view.invalidate() }
    }

    private fun size(): Pair<Float, Float> = view.resources.displayMetrics.let {
        Pair((if (view.width > 0) view.width else it.widthPixels).toFloat(), (if (view.height > 0) view.height else it.heightPixels).toFloat())
    }

    private fun scale() = 256.0 * 2.0.pow(camera.zoom.toDouble()) * view.resources.displayMetrics.density

    /** Web Mercator: the point's place on the whole world drawn at the camera's zoom, in pixels. */
    private fun world(p: LatLng): PointF {
        val s = sin(Math.toRadians(p.latitude))
        return PointF(((p.longitude + 180) / 360 * scale()).toFloat(), ((0.5 - ln((1 + s) / (1 - s)) / (4 * PI)) * scale()).toFloat())
    }

    /**
     * Tilt and bearing are ignored, so the screen is a flat, north-up Mercator view, unlike the
     * library's projection, which applies both.
     */
    private fun toScreen(p: LatLng): PointF {
        val (w, h) = size(); val at = world(p); val centre = world(camera.target)
        return PointF(at.x - centre.x + w / 2, at.y - centre.y + h / 2)
    }

    private fun fromScreen(x: Float, y: Float): LatLng {
        val (w, h) = size(); val centre = world(camera.target)
        val wx = (centre.x + x - w / 2) / scale(); val wy = (centre.y + y - h / 2) / scale()
        return LatLng(Math.toDegrees(2 * atan(exp((0.5 - wy) * 2 * PI)) - PI / 2), wx * 360 - 180)
    }

    private fun metresPerPixel(): Float = (156543.03392 * cos(Math.toRadians(camera.target.latitude)) / 2.0.pow(camera.zoom.toDouble()) / view.resources.displayMetrics.density).toFloat()
}

/** Plain state behind setX / getX / isX members; everything else answers nothing. */
private fun property(p: HashMap<String, Any?>, m: Method, a: Array<Any?>): Any? = when {
    m.name.startsWith("set") && a.size == 1 -> { p[m.name.drop(3)] = a[0]; null }
    m.name.startsWith("get") && a.isEmpty() -> p[m.name.drop(3)]
    m.name.startsWith("is") && a.isEmpty() -> p[m.name.drop(2)]
    else -> null
}

private fun <T> proxy(type: Class<T>, answer: (Any, Method, Array<Any?>) -> Any?): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, args ->
        val a = args ?: arrayOf()
        val out = when (m.name) {
            "equals" -> self === a[0]
            "hashCode" -> System.identityHashCode(self)
            "toString" -> "StandIn${type.simpleName}"
            else -> answer(self, m, a)
        }
        when {
            m.returnType == Void.TYPE -> null
            out != null && out != Unit -> out
            m.returnType == java.lang.Boolean.TYPE -> false
            m.returnType == Integer.TYPE -> 0
            m.returnType == java.lang.Float.TYPE -> 0f
            m.returnType == java.lang.Double.TYPE -> 0.0
            else -> null
        }
    })
