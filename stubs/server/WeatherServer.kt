// Stand-in for the weather API servers (the Pogoda API and the video widget API): a local HTTP server answering their fifteen endpoints from weather-data.json.
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.Normalizer
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Answers are computed from the data set and the request: the place, the requested start, the
 * place's zone and the clock. Every body is the envelope {"result": {...}, "data": {...}}.
 */
object WeatherServer {
    const val PORT = 18089

    private val dateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val hhmm = DateTimeFormatter.ofPattern("HH:mm")
    private val directions = listOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW")
    private val levels = listOf("VERY_LOW", "LOW", "MEDIUM", "HIGH", "VERY_HIGH")

    private class HttpError(val code: Int, message: String) : Exception(message)

    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toInt() ?: PORT)
        println("Weather server stand-in on http://127.0.0.1:${args.firstOrNull() ?: PORT}/")
    }

    /** Starts the server on 127.0.0.1; the data file is `weather.server.data` or stubs/server/weather-data.json. */
    @JvmStatic
    fun start(port: Int = PORT): HttpServer {
        val file = File(System.getProperty("weather.server.data") ?: "stubs/server/weather-data.json")
        val data = JsonParser.parseString(file.readText()).asJsonObject
        return HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> try { answer(exchange, data) } finally { exchange.close() } }
            start()
        }
    }

    private fun answer(exchange: HttpExchange, data: JsonObject) {
        val path = exchange.requestURI.rawPath.trim('/').split('/')
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        try {
            if (path.joinToString("/") == "widgets/weather/video/json") {
                return send(exchange, 200, json("result" to json("code" to 0, "message" to "OK"), "data" to json("video" to data["video"])))
            }
            if (path.firstOrNull() != "v1.0") throw HttpError(404, "Unknown path")
            if (exchange.requestHeaders.getFirst("INPL-TOKEN") != data["token"].asString) throw HttpError(401, "Bad token")
            if (query["lang"] !in listOf("pl", "uk")) throw HttpError(400, "Bad lang")
            val lastModified = data["indicatorsLastModified"].asString
            val body = when {
                path == listOf("v1.0", "indicators") -> {
                    exchange.responseHeaders.add("Last-Modified", lastModified)
                    if (exchange.requestMethod == "HEAD") return send(exchange, 200, null)
                    json("indicators" to JsonArray().apply { data["indicators"].asJsonArray.forEach { add(indicator(it.asJsonObject, data)) } })
                }
                path == listOf("v1.0", "places", "search") -> json("place" to JsonArray().apply {
                    val wanted = plain(query["query"] ?: throw HttpError(400, "No query"))
                    places(data).filter { plain(it["name"].asString).contains(wanted) }.forEach { add(placeJson(it)) }
                })
                path == listOf("v1.0", "places") -> json("place" to placeJson(nearest(data, query)))
                path == listOf("v1.0", "locations", "weather", "windows", "minute") -> minutes(nearest(data, query))
                path.size >= 3 && path[1] == "places" -> {
                    val place = places(data).find { it["id"].asString == path[2] } ?: throw HttpError(404, "Unknown place ${path[2]}")
                    when (path.drop(3).joinToString("/")) {
                        "" -> json("place" to placeJson(place))
                        "alerts" -> alerts(place, data)
                        "weather/current" -> json("current" to current(place))
                        "weather/windows/daily" -> daily(place, query)
                        "weather/windows/hourly" -> hourly(place, query)
                        "weather/windows/minute" -> minutes(place)
                        "indicators/current/condition" -> json("conditions" to JsonArray().apply {
                            data["indicators"].asJsonArray.forEach {
                                val score = score(place, it.asJsonObject["id"].asInt, LocalDate.now(zone(place)))
                                add(json("indicatorId" to "${it.asJsonObject["id"].asInt}", "score" to "$score", "label" to levels[(score - 1) / 2]))
                            }
                        })
                        "pollution" -> pollution(place)
                        else -> conditionForecast(place, path, query, data)
                    }
                }
                else -> throw HttpError(404, "Unknown path")
            }
            send(exchange, 200, json("result" to json("code" to 0, "message" to "OK"), "data" to body))
        } catch (e: HttpError) {
            send(exchange, e.code, json("result" to json("code" to e.code, "message" to e.message), "data" to JsonNull.INSTANCE))
        }
    }

    private fun send(exchange: HttpExchange, code: Int, body: JsonObject?) {
        val bytes = body?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(code, if (body == null || exchange.requestMethod == "HEAD") -1 else bytes.size.toLong())
        if (body != null && exchange.requestMethod != "HEAD") exchange.responseBody.write(bytes)
    }

    private fun json(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) -> add(k, if (v is JsonElement) v else Gson().toJsonTree(v)) }
    }

    private fun places(data: JsonObject) = data["places"].asJsonArray.map { it.asJsonObject }

    private fun plain(text: String) = Normalizer.normalize(text.lowercase().replace("ł", "l"), Normalizer.Form.NFD).replace(Regex("\\p{M}"), "")

    private fun placeJson(p: JsonObject) =
        json("id" to p["id"].asString, "name" to p["name"].asString, "province" to p["province"].asString, "state" to p["state"].asString, "zoneId" to p["zoneId"].asString)

    private fun nearest(data: JsonObject, query: Map<String, String>): JsonObject {
        val lat = query["lat"]?.toDoubleOrNull() ?: throw HttpError(400, "Bad lat")
        val lon = query["lon"]?.toDoubleOrNull() ?: throw HttpError(400, "Bad lon")
        return places(data).minBy { abs(it["lat"].asDouble - lat) + abs(it["lon"].asDouble - lon) * cos(lat * PI / 180) }
    }

    private fun zone(place: JsonObject): ZoneId = ZoneId.of(place["zoneId"].asString)

    private fun nowIn(place: JsonObject) = LocalDateTime.now(zone(place))

    private fun param(query: Map<String, String>, name: String, parse: (String) -> Any): Any =
        try { parse(query.getValue(name)) } catch (e: Exception) { throw HttpError(400, "Bad $name") }

    /** A stable number in [0, 1) for the place and the given keys. */
    private fun noise(place: JsonObject, vararg keys: Any): Double =
        ((listOf(place["id"].asLong, *keys).hashCode().toLong() * 2654435761L) and 0xFFFF) / 65536.0

    /**
     * Temperatures here are synthesized, not observed or forecast as a real weather service would
     * report them: the place's base "temp", plus a yearly sine of ±10, a daily sine of ±4 peaking
     * at 15:00, and 6 times the per-day noise, minus 3. For example, with a base of 10 on day 110
     * at 09:00, both sines are 0, so the result is 7 plus 6 times the noise, between 7 and 13.
     */
    private fun temperature(place: JsonObject, at: LocalDateTime): Double =
        place["temp"].asDouble + 10 * sin(2 * PI * (at.dayOfYear - 110) / 365) +
            4 * sin(2 * PI * (at.hour - 9) / 24) + 6 * noise(place, at.toLocalDate()) - 3

    /**
     * Rain is invented from the hashed noise rather than taken from measurements: an hour whose
     * noise is below 0.2 gets the noise times 10, so under 2.0, and every other hour gets 0.0.
     */
    private fun rain(place: JsonObject, at: LocalDateTime): Double =
        noise(place, at.toLocalDate(), at.hour).let { if (it < 0.2) it * 10 else 0.0 }

    /**
     * Sunrise and sunset here ignore the place's latitude and longitude, unlike real sun times.
     * The day length swings between 7.8 and 16.2 hours around a fixed local noon of 11:45, or
     * 12:45 when the zone observes daylight saving time. For example, on a 12-hour day without DST
     * the sun rises at 05:45 and sets at 17:45.
     */
    private fun sun(place: JsonObject, day: LocalDate): Pair<LocalTime, LocalTime> {
        val length = 12 + 4.2 * sin(2 * PI * (day.dayOfYear - 80) / 365)
        val dst = if (zone(place).rules.isDaylightSavings(day.atStartOfDay(zone(place)).toInstant())) 60L else 0L
        val noon = LocalTime.of(11, 45).plusMinutes(dst)
        return noon.minusMinutes((length * 30).toLong()) to noon.plusMinutes((length * 30).toLong())
    }

    private fun icon(place: JsonObject, at: LocalDateTime, rain: Double, temp: Double): Int {
        val (rise, set) = sun(place, at.toLocalDate())
        val day = at.toLocalTime() in rise..set
        val cloud = noise(place, at.toLocalDate(), "cloud")
        return when {
            rain > 0 && temp < 0 -> if (day) 22 else 44
            rain > 0 -> if (day) 18 else 40
            cloud < 0.3 -> if (day) 1 else 33
            cloud < 0.7 -> if (day) 3 else 35
            else -> if (day) 6 else 38
        }
    }

    private fun r(value: Double) = "%.1f".format(Locale.US, value)

    private fun uv(place: JsonObject, at: LocalDateTime) = (3 + 4 * sin(2 * PI * (at.dayOfYear - 80) / 365)).roundToInt().coerceAtLeast(0).let {
        json("value" to "$it", "max" to "11")
    }

    private fun current(place: JsonObject): JsonObject {
        val now = nowIn(place)
        val temp = temperature(place, now)
        val rain = rain(place, now)
        val (rise, set) = sun(place, now.toLocalDate())
        val wind = (5 + 25 * noise(place, now.toLocalDate(), "wind")).roundToInt()
        return json(
            "temp" to r(temp), "sensedTemp" to r(temp - wind / 10.0), "windDirection" to directions[(noise(place, now.toLocalDate(), "dir") * 16).toInt()],
            "windForce" to "$wind", "maxWindForce" to "${wind + 12}", "uvIndex" to uv(place, now), "airPressure" to "${1000 + (25 * noise(place, now.toLocalDate(), "hpa")).roundToInt()}",
            "humidity" to "${(55 + 40 * noise(place, now, "hum")).roundToInt()}", "cloud" to "${(100 * noise(place, now.toLocalDate(), "cloud")).roundToInt()}",
            "sun" to json("sunriseTime" to rise.format(hhmm), "sunsetTime" to set.format(hhmm)),
            "pressureTendency" to listOf("UP", "DOWN", "CONSTANT")[(noise(place, now.toLocalDate(), "tend") * 3).toInt()],
            "iconId" to "${icon(place, now, rain, temp)}", "precip" to r(rain), "ceiling" to "${(800 + 2000 * noise(place, now, "ceil")).roundToInt()}",
            "indoorHumidity" to "45", "visibility" to "${(10 + 20 * noise(place, now, "vis")).roundToInt()}",
        )
    }

    private fun hourly(place: JsonObject, query: Map<String, String>): JsonObject {
        val from = param(query, "from") { LocalDateTime.parse(it, dateTime) } as LocalDateTime
        if (query["window"] != "1h") throw HttpError(400, "Bad window")
        return json("windows" to JsonArray().apply {
            (0L until 240L).map { from.plusHours(it) }.forEach { at ->
                val temp = temperature(place, at)
                val rain = rain(place, at).takeIf { temp >= 0 } ?: 0.0
                val snow = rain(place, at).takeIf { temp < 0 } ?: 0.0
                val wind = (5 + 25 * noise(place, at.toLocalDate(), "wind")).roundToInt() + at.hour % 5
                val (rise, set) = sun(place, at.toLocalDate())
                add(json("date" to at.format(dateTime), "weekDay" to at.dayOfWeek.getDisplayName(TextStyle.FULL, Locale("pl")), "parameters" to json(
                    "rainSum" to r(rain), "snowSum" to r(snow), "precipProbability" to "${if (rain + snow > 0) 80 else (30 * noise(place, at, "p")).roundToInt()}",
                    "averageTemp" to r(temp), "iconId" to "${icon(place, at, rain + snow, temp)}", "averageShadowSensedTemp" to r(temp - wind / 10.0),
                    "maxWindForce" to "${wind + 10}", "windDirection" to directions[(noise(place, at.toLocalDate(), "dir") * 16).toInt()],
                    "dayLight" to "${at.toLocalTime() in rise..set}", "averageWindForce" to "$wind", "rainProbability" to "${if (rain > 0) 80 else 10}",
                    "snowProbability" to "${if (snow > 0) 80 else 0}", "averageDewPoint" to r(temp - 4), "averageUvIndex" to uv(place, at),
                    "averageCloud" to "${(100 * noise(place, at.toLocalDate(), "cloud")).roundToInt()}", "averageVisibility" to "20",
                    "averageHumidity" to "${(55 + 40 * noise(place, at, "hum")).roundToInt()}", "phrase" to if (rain + snow > 0) "Opady" else "Bez opadów",
                    "averageIndoorHumidity" to "45", "averageCeiling" to "1500",
                )))
            }
        })
    }

    private fun daily(place: JsonObject, query: Map<String, String>): JsonObject {
        val from = param(query, "from") { LocalDate.parse(it) } as LocalDate
        param(query, "zoneId") { ZoneId.of(it) }
        return json("windows" to JsonArray().apply {
            (0L until 45L).map { from.plusDays(it) }.forEach { day ->
                val hours = (0..23).map { day.atTime(it, 0) }
                val temps = hours.map { temperature(place, it) }
                val precip = hours.sumOf { rain(place, it) }
                val snow = if (temps.average() < 0) precip else 0.0
                val (rise, set) = sun(place, day)
                val cycle = ((ChronoUnit.HOURS.between(LocalDateTime.of(2000, 1, 6, 18, 0), day.atTime(12, 0)) / 24.0) % 29.53).toInt()
                val wind = (5 + 25 * noise(place, day, "wind")).roundToInt()
                add(json("date" to day.toString(), "parameters" to json(
                    "maxTemp" to r(temps.max()), "minTemp" to r(temps.min()), "rainSum" to r(precip - snow), "snowSum" to r(snow),
                    "precipProbability" to "${if (precip > 0) 70 else 10}", "iconId" to "${icon(place, day.atTime(12, 0), precip, temps.average())}",
                    "maxWindForce" to "${wind + 15}", "windDirection" to directions[(noise(place, day, "dir") * 16).toInt()],
                    "sun" to json("sunriseTime" to rise.format(hhmm), "sunsetTime" to set.format(hhmm)),
                    "moon" to json("sunriseTime" to LocalTime.of(18, 0).plusMinutes(cycle * 50L).format(hhmm), "sunsetTime" to LocalTime.of(6, 0).plusMinutes(cycle * 50L).format(hhmm),
                        "dayOfTheCycle" to "$cycle", "phaseLabel" to listOf("NEW_MOON", "WAXING_CRESCENT", "FIRST_QUARTER", "WAXING_GIBBOUS", "FULL_MOON", "THIRD_QUARTER", "THIRD_QUARTER", "NEW_MOON")[cycle * 8 / 30]),
                    "phrase" to if (precip > 0) "Przelotne opady" else "Bez opadów", "maxSensedTemp" to r(temps.max() - 1), "averageWindForce" to "$wind",
                    "thunderstormProbability" to "${(20 * noise(place, day, "storm")).roundToInt()}", "rainProbability" to "${if (precip - snow > 0) 70 else 5}",
                    "snowProbability" to "${if (snow > 0) 70 else 0}", "averageUvIndex" to uv(place, day.atTime(12, 0)), "sunnyHours" to r(8 * (1 - noise(place, day, "cloud"))),
                    "averageCloud" to "${(100 * noise(place, day, "cloud")).roundToInt()}", "precipHours" to "${hours.count { rain(place, it) > 0 }}",
                    "rainHours" to "${if (snow > 0) 0 else hours.count { rain(place, it) > 0 }}", "snowHours" to "${if (snow > 0) hours.count { rain(place, it) > 0 } else 0}",
                )))
            }
        })
    }

    private fun minutes(place: JsonObject): JsonObject {
        val now = nowIn(place).truncatedTo(ChronoUnit.MINUTES)
        val cold = temperature(place, now) < 0
        val rainy = noise(place, now.toLocalDate(), now.hour, "min") < 0.5
        return json("minutes" to json("title" to if (rainy) "Opady w ciągu godziny" else "Bez opadów w ciągu godziny", "iconId" to if (rainy) "12" else "3",
            "windows" to JsonArray().apply {
                (0L until 60L).map { now.plusMinutes(it) }.forEach { at ->
                    val falling = rainy && at.minute % 20 < 12
                    add(json("date" to at.format(dateTime), "title" to if (falling) "Opady" else "Bez opadów", "parameters" to json(
                        "averageCloud" to "${(60 + 40 * noise(place, at, "c")).roundToInt()}", "precipitationType" to if (cold) "snow" else "rain",
                        "precipitationThreshold" to if (falling) listOf("LIGHT", "LIGHT-MODERATE", "MODERATE", "HEAVY")[at.minute % 4] else "")))
                }
            }))
    }

    private fun alerts(place: JsonObject, data: JsonObject): JsonObject {
        val start = nowIn(place).truncatedTo(ChronoUnit.HOURS)
        return json("alerts" to JsonArray().apply {
            data["alerts"].asJsonArray.map { it.asJsonObject }.filter { it["placeId"].asString == place["id"].asString }.forEach {
                val from = start.plusHours(it["startHour"].asLong)
                add(json("title" to it["title"].asString, "msg" to it["msg"].asString, "level" to it["level"].asString, "source" to it["source"].asString,
                    "type" to it["type"].asString, "startDate" to from.format(dateTime), "endDate" to from.plusHours(it["hours"].asLong).format(dateTime)))
            }
        })
    }

    private fun caqiLabel(value: Int) = levels[(value / 25).coerceAtMost(4)]

    private fun pollution(place: JsonObject): JsonObject {
        val start = nowIn(place).truncatedTo(ChronoUnit.HOURS)
        val caqi = (0L until 24L).map { start.plusHours(it) }.map { at ->
            at to (place["caqi"].asDouble * (1 + 0.3 * sin(2 * PI * (at.hour - 3) / 24)) + 10 * noise(place, at)).roundToInt()
        }
        val now = caqi.first().second
        return json("pollution" to json(
            "caqi" to JsonArray().apply { caqi.forEach { (at, v) -> add(json("date" to at.format(dateTime), "value" to "$v", "label" to caqiLabel(v))) } },
            "pm10" to json("value" to "${now * 8 / 10}", "normPercent" to "${now * 8 / 10 * 2}"),
            "pm25" to json("value" to "${now / 2}", "normPercent" to "${now / 2 * 4}"),
            "pm1" to json("value" to "${now * 3 / 10}", "normPercent" to null),
        ))
    }

    private fun score(place: JsonObject, indicator: Int, day: LocalDate) = 1 + (10 * noise(place, indicator, day)).toInt()

    private fun indicator(it: JsonObject, data: JsonObject) = json("id" to "${it["id"].asInt}", "name" to it["name"].asString, "category" to it["category"].asString,
        "statesConfiguration" to JsonArray().apply {
            data["levels"].asJsonArray.map { l -> l.asJsonObject }.forEach { l ->
                add(json("label" to l["label"].asString, "msg" to l["msg"].asString, "description" to l["description"].asString.format(it["name"].asString)))
            }
        })

    private fun conditionForecast(place: JsonObject, path: List<String>, query: Map<String, String>, data: JsonObject): JsonObject {
        if (path.size != 8 || path[3] != "indicators" || path.drop(5) != listOf("daily", "condition", "score")) throw HttpError(404, "Unknown path")
        val id = path[4].toIntOrNull()?.takeIf { id -> data["indicators"].asJsonArray.any { it.asJsonObject["id"].asInt == id } }
            ?: throw HttpError(404, "Unknown indicator ${path[4]}")
        val from = param(query, "from") { LocalDate.parse(it) } as LocalDate
        return json("indicators" to JsonArray().apply {
            (0L until 10L).map { from.plusDays(it) }.forEach { day ->
                val score = score(place, id, day)
                add(json("date" to day.toString(), "score" to "$score", "label" to levels[(score - 1) / 2],
                    "weatherIconId" to "${icon(place, day.atTime(12, 0), rain(place, day.atTime(12, 0)), temperature(place, day.atTime(12, 0)))}"))
            }
        })
    }
}
