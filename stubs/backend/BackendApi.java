// Stand-in for the app's backend service (the user service the app reaches at Constant.url): it
// answers every request of the app's API by computing from a store that the data file fills and
// that the requests change. What the dongles reported (records grouped into trips, fault codes,
// notifications) comes from the data file, since the dongle is a device this machine lacks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class BackendApi {

	// Ordinals the app compares with: General.ResponseCode, General.DEV_STATUS, General.IGNITION
	static final int NEW_USER = 0, DEVICE_INVALID = 1, SAME_EMAIL = 2, OTHER_EMAIL = 3, USER_NOT_EXIST = 6,
			SUCCESS = 8, FAILURE = 9, DEACTIVATED = 11, USER_NO_DEVICE = 13, USER_WITH_DEVICE = 14;
	static final List<String> DEV_STATUS = List.of("NONE", "GREEN_GSM_GPS_OK", "YELLOW_GSM_OK_GPS_STALE",
			"RED_GSM_GPS_STALE", "GREY_NEW", "GREEN_SLEEPING");
	static final int IGNITION_NONE = 0, IGNITION_OFF = 1, IGNITION_ON = 2;
	// General.Badge ids
	static final int KICK_STARTER = 1, I_M_SO_SOCIAL = 2, FIRING_THINGS_UP = 3, DRIVEAHOLIC = 4, KNIGHT_RIDER = 5;

	final JsonObject store;
	final ZoneId zone;

	BackendApi(JsonObject store) {
		this.store = store;
		for (String k : new String[] { "users", "dongles" })
			if (!store.has(k))
				store.add(k, new JsonObject());
		if (!store.has("gcm"))
			store.add("gcm", new JsonArray());
		zone = ZoneId.of(store.has("timeZone") ? store.get("timeZone").getAsString() : "Asia/Kolkata");
	}

	/** The reply to one request, or null for a request name the API doesn't have. */
	synchronized JsonElement handle(String name, JsonObject in) {
		switch (name) {
		case "validateEmailId": return validateEmailId(in);
		case "saveUser": return saveUser(in);
		case "getBrands": return getBrands();
		case "getModel": return getModel(in);
		case "getModelType": return getModelType(in);
		case "createVehicle": return createVehicle(in);
		case "changeDevice": return changeDevice(in);
		case "deRegDevice": return deRegDevice(in);
		case "getVehicleProfile": return getVehicleProfile(in);
		case "getStatus": return getStatus(in);
		case "getPendingNotification": return getPendingNotification(in);
		case "getNotification": return getNotification(in);
		case "removeNotification": return removeNotification(in);
		case "removeAllNotification": return removeAllNotification(in);
		case "getHealthCount": return getHealthCount(in);
		case "getHealth": return getHealth(in);
		case "getFault": return getFault(in);
		case "getCoolantData": return getCoolantData(in);
		case "getRecords": return getRecords(in);
		case "getCurrentTrip": return getCurrentTrip(in);
		case "getTripRange": return getTripRange(in);
		case "getTrips": return getTrips(in);
		case "getTripSummary": return getTripSummary(in);
		case "getBadges": return getBadges(in);
		case "social": return social(in);
		case "getUser": return getUser(in);
		case "notificationStatus": return notificationStatus(in);
		case "updateNotifications": return updateNotifications(in);
		case "saveGcmRegId": return saveGcmRegId(in);
		case "logout": return logout(in);
		default: return null;
		}
	}

	// ---- users and vehicles

	private JsonObject validateEmailId(JsonObject in) {
		String email = str(in, "emailId");
		if (email == null)
			return reply(FAILURE);
		JsonArray devs = new JsonArray();
		for (Map.Entry<String, JsonElement> e : dongles().entrySet()) {
			JsonObject d = e.getValue().getAsJsonObject();
			if (email.equals(str(d, "owner"))) {
				JsonObject dev = new JsonObject();
				dev.addProperty("devId", e.getKey());
				dev.addProperty("vehicleId", str(obj(d, "vehicle"), "licencePlate"));
				devs.add(dev);
			}
		}
		if (devs.size() > 0) {
			JsonObject r = reply(USER_WITH_DEVICE);
			r.addProperty("devId", str(devs.get(0).getAsJsonObject(), "devId"));
			r.add("trips", devs);
			return r;
		}
		return reply(users().has(email) ? USER_NO_DEVICE : NEW_USER);
	}

	private JsonObject saveUser(JsonObject in) {
		String email = str(in, "emailId");
		if (email == null)
			return reply(FAILURE);
		JsonObject user = users().has(email) ? users().getAsJsonObject(email) : null;
		if (user == null) {
			user = new JsonObject();
			user.addProperty("emergencyNumber", str(in, "contactPhone"));
			users().add(email, user);
		}
		user.addProperty("displayName", str(in, "displayName"));
		user.addProperty("contactPhone", str(in, "contactPhone"));
		return reply(SUCCESS);
	}

	private JsonArray getBrands() {
		JsonArray r = new JsonArray();
		for (JsonElement e : arr(store, "brands")) {
			JsonObject b = new JsonObject();
			b.add("brandId", e.getAsJsonObject().get("brandId"));
			b.add("brandName", e.getAsJsonObject().get("brandName"));
			r.add(b);
		}
		return r;
	}

	private JsonObject models(JsonObject in) {
		String id = str(in, "brandId");
		for (JsonElement e : arr(store, "brands"))
			if (String.valueOf(str(e.getAsJsonObject(), "brandId")).equals(id))
				return obj(e.getAsJsonObject(), "models");
		return new JsonObject();
	}

	private JsonArray getModel(JsonObject in) {
		JsonArray r = new JsonArray();
		for (String model : models(in).keySet())
			r.add(model);
		return r;
	}

	private JsonArray getModelType(JsonObject in) {
		JsonObject models = models(in);
		String model = str(in, "model");
		return model != null && models.has(model) ? models.getAsJsonArray(model).deepCopy() : new JsonArray();
	}

	private JsonObject createVehicle(JsonObject in) {
		String devId = str(in, "dongleId"), email = str(in, "emailId");
		JsonObject d = dongle(devId);
		if (d == null)
			return reply(DEVICE_INVALID);
		if (deactivated(d))
			return reply(DEACTIVATED);
		String owner = str(d, "owner");
		if (owner != null)
			return reply(owner.equals(email) ? SAME_EMAIL : OTHER_EMAIL);
		JsonObject v = new JsonObject();
		for (String k : new String[] { "licencePlate", "brand", "model", "type", "year", "maxMileage" })
			v.addProperty(k, str(in, k));
		v.add("fuelType", in.get("fuelType"));
		d.addProperty("owner", email);
		d.add("vehicle", v);
		d.addProperty("registered", Instant.now().getEpochSecond());
		JsonObject r = reply(SUCCESS);
		r.addProperty("devId", devId);
		return r;
	}

	private JsonObject changeDevice(JsonObject in) {
		String newId = str(in, "dongleId");
		JsonObject old = dongle(str(in, "devId")), d = dongle(newId);
		if (old == null || d == null)
			return reply(DEVICE_INVALID);
		if (deactivated(d))
			return reply(DEACTIVATED);
		if (str(d, "owner") != null)
			return reply(OTHER_EMAIL);
		for (String k : new String[] { "owner", "vehicle", "alerts" })
			if (old.has(k))
				d.add(k, old.remove(k));
		d.addProperty("registered", Instant.now().getEpochSecond());
		JsonObject r = reply(SUCCESS);
		r.addProperty("devId", newId);
		return r;
	}

	private JsonObject deRegDevice(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		d.remove("owner");
		d.remove("vehicle");
		return reply(SUCCESS);
	}

	private JsonObject getVehicleProfile(JsonObject in) {
		String devId = str(in, "devId");
		JsonObject d = dongle(devId);
		if (d == null)
			return reply(DEVICE_INVALID);
		if (!d.has("vehicle"))
			return reply(FAILURE);
		JsonObject v = d.getAsJsonObject("vehicle");
		JsonObject r = reply(SUCCESS);
		r.addProperty("devId", devId);
		r.addProperty("brandName", str(v, "brand"));
		for (String k : new String[] { "model", "type", "year", "vin", "maxMileage" })
			r.addProperty(k, str(v, k));
		return r;
	}

	private JsonObject getUser(JsonObject in) {
		String email = str(in, "emailId");
		if (email == null || !users().has(email))
			return reply(USER_NOT_EXIST);
		JsonObject u = users().getAsJsonObject(email);
		JsonObject r = reply(SUCCESS);
		r.addProperty("displayName", str(u, "displayName"));
		r.addProperty("emergencyNumber", str(u, "emergencyNumber"));
		return r;
	}

	private JsonObject notificationStatus(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		JsonObject a = obj(d, "alerts");
		JsonObject r = reply(SUCCESS);
		// until the user sets them: the app's lowest sensitivity and every alert on
		r.addProperty("harshAcceleration", a.has("sensitivity") ? a.get("sensitivity").getAsInt() : 350);
		for (String k : new String[] { "accidentAlert", "devRemovalAlert", "allowNoti" })
			r.addProperty(k, !a.has(k) || flag(a, k));
		return r;
	}

	private JsonObject updateNotifications(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		String email = str(in, "emailId");
		if (email != null && users().has(email) && str(in, "emergencyNumber") != null)
			users().getAsJsonObject(email).addProperty("emergencyNumber", str(in, "emergencyNumber"));
		JsonObject a = obj(d, "alerts");
		d.add("alerts", a);
		if (str(in, "index") != null)
			a.addProperty("sensitivity", num(in, "index", 0));
		for (String k : new String[] { "accidentAlert", "devRemovalAlert", "allowNoti" })
			if (str(in, k) != null)
				a.addProperty(k, in.get(k).getAsBoolean());
		return reply(SUCCESS);
	}

	private JsonObject saveGcmRegId(JsonObject in) {
		JsonObject reg = gcmRegistration(in);
		if (reg == null) {
			reg = new JsonObject();
			for (String k : new String[] { "gcmId", "emailId", "aModel" })
				reg.addProperty(k, str(in, k));
			store.getAsJsonArray("gcm").add(reg);
		}
		reg.addProperty("regKey", str(in, "regKey"));
		return reply(SUCCESS);
	}

	private JsonObject logout(JsonObject in) {
		store.getAsJsonArray("gcm").remove(gcmRegistration(in));
		return reply(SUCCESS);
	}

	private JsonObject gcmRegistration(JsonObject in) {
		for (JsonElement e : arr(store, "gcm")) {
			JsonObject reg = e.getAsJsonObject();
			boolean same = true;
			for (String k : new String[] { "gcmId", "emailId", "aModel" })
				same &= String.valueOf(str(reg, k)).equals(String.valueOf(str(in, k)));
			if (same)
				return reg;
		}
		return null;
	}

	// ---- status and notifications

	private JsonObject getStatus(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		List<Trip> trips = trips(d);
		JsonObject r = reply(SUCCESS);
		r.addProperty("devState", Math.max(0, DEV_STATUS.indexOf(String.valueOf(str(d, "status")))));
		r.addProperty("ignitionState", trips.isEmpty() ? IGNITION_NONE
				: trips.get(trips.size() - 1).running ? IGNITION_ON : IGNITION_OFF);
		r.addProperty("count", String.valueOf(pending(d)));
		return r;
	}

	private JsonObject getPendingNotification(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		JsonObject r = reply(SUCCESS);
		r.addProperty("count", String.valueOf(pending(d)));
		return r;
	}

	private int pending(JsonObject d) {
		int n = 0;
		for (JsonElement e : arr(d, "notifications"))
			if (!flag(e.getAsJsonObject(), "seen"))
				n++;
		return n;
	}

	/** Newest first, the ones not newer than from, skipping index of them; what it hands out counts as seen. */
	private JsonObject getNotification(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		long from = num(in, "from", Long.MAX_VALUE);
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : arr(d, "notifications"))
			if (num(e.getAsJsonObject(), "timestamp", 0) <= from)
				list.add(e.getAsJsonObject());
		list.sort((a, b) -> num(a, "timestamp", 0) != num(b, "timestamp", 0)
				? Long.compare(num(b, "timestamp", 0), num(a, "timestamp", 0))
				: Long.compare(num(b, "id", 0), num(a, "id", 0)));
		int index = (int) num(in, "index", 0), count = (int) num(in, "count", 5);
		JsonArray page = new JsonArray();
		for (int i = index; i < Math.min(list.size(), index + count); i++) {
			JsonObject n = list.get(i);
			n.addProperty("seen", true);
			JsonObject o = new JsonObject();
			for (String k : new String[] { "id", "category", "title", "message", "timestamp" })
				o.add(k, n.get(k));
			page.add(o);
		}
		JsonObject r = reply(SUCCESS);
		r.add("notification", page);
		return r;
	}

	private JsonObject removeNotification(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		String id = str(in, "id"), category = str(in, "category");
		for (Iterator<JsonElement> it = arr(d, "notifications").iterator(); it.hasNext();) {
			JsonObject n = it.next().getAsJsonObject();
			if (String.valueOf(str(n, "id")).equals(id) && (category == null || category.equals(str(n, "category"))))
				it.remove();
		}
		return reply(SUCCESS);
	}

	private JsonObject removeAllNotification(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		long from = num(in, "from", Long.MAX_VALUE);
		for (Iterator<JsonElement> it = arr(d, "notifications").iterator(); it.hasNext();)
			if (num(it.next().getAsJsonObject(), "timestamp", 0) <= from)
				it.remove();
		return reply(SUCCESS);
	}

	// ---- health

	private JsonObject getHealthCount(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		Map<String, Integer> active = new HashMap<>();
		for (JsonElement e : arr(d, "faults"))
			if (flag(e.getAsJsonObject(), "active"))
				active.merge(str(e.getAsJsonObject(), "type"), 1, Integer::sum);
		JsonObject r = reply(SUCCESS);
		r.addProperty("engineCount", active.getOrDefault("engine", 0));
		r.addProperty("coolantCount", active.getOrDefault("coolant", 0));
		r.addProperty("batteryCount", active.getOrDefault("battery", 0));
		r.addProperty("serviceCount", active.getOrDefault("service", 0));
		List<JsonObject> recs = records(d, Long.MIN_VALUE, Long.MAX_VALUE);
		// the dashboard reads coolantTemp unchecked: a dongle that has reported nothing sends 0
		r.addProperty("coolantTemp", 0);
		if (!recs.isEmpty()) {
			JsonObject last = recs.get(recs.size() - 1);
			r.addProperty("coolantTemp", dbl(last, "coolant"));
			r.addProperty("batteryVolts", str(last, "volts"));
			r.addProperty("batteryLevel", String.format(Locale.US, "%.1f", dbl(last, "volts")));
			r.addProperty("latitude", dbl(last, "lat"));
			r.addProperty("longitude", dbl(last, "lng"));
		}
		r.addProperty("cost", num(store, "zClassCost", 0));
		return r;
	}

	/** The DTCs that were active at some time in the window, and the service centres of the state. */
	private JsonObject getHealth(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		long from = num(in, "from", Long.MIN_VALUE), to = num(in, "to", Long.MAX_VALUE);
		JsonObject r = reply(SUCCESS);
		for (String type : new String[] { "engine", "coolant", "battery" })
			r.add(type, new JsonArray());
		List<JsonObject> faults = new ArrayList<>();
		for (JsonElement e : arr(d, "faults"))
			faults.add(e.getAsJsonObject());
		faults.sort((a, b) -> Long.compare(num(b, "timestamp", 0), num(a, "timestamp", 0)));
		for (JsonObject f : faults) {
			boolean active = flag(f, "active");
			long start = num(f, "timestamp", 0), update = num(f, "lastUpdate", start);
			String type = str(f, "type");
			if (!List.of("engine", "coolant", "battery").contains(String.valueOf(type)) || start > to
					|| (!active && update < from))
				continue;
			JsonObject c = obj(obj(store, "faultCatalogue"), str(f, "faultId"));
			JsonObject o = new JsonObject();
			o.addProperty("faultId", str(f, "faultId"));
			o.addProperty("title", str(c, "title"));
			o.addProperty("brief", str(c, "brief"));
			o.addProperty("timestamp", start);
			o.addProperty("status", active ? 1 : 0);
			o.addProperty("lastUpdateTimestamp", update);
			r.getAsJsonArray(type).add(o);
		}
		List<JsonObject> recs = records(d, Long.MIN_VALUE, Long.MAX_VALUE);
		JsonObject last = recs.isEmpty() ? null : recs.get(recs.size() - 1);
		String state = str(in, "state");
		JsonArray services = new JsonArray();
		for (Map.Entry<String, JsonElement> e : obj(store, "serviceCentres").entrySet()) {
			if (state != null && !e.getKey().equalsIgnoreCase(state))
				continue;
			for (JsonElement c : e.getValue().getAsJsonArray()) {
				JsonObject sc = c.getAsJsonObject(), o = new JsonObject();
				for (String k : new String[] { "name", "address", "contactPhone" })
					o.addProperty(k, str(sc, k));
				if (last != null)
					o.addProperty("distanceKm", dec(km(dbl(last, "lat"), dbl(last, "lng"), dbl(sc, "lat"), dbl(sc, "lng"))));
				services.add(o);
			}
		}
		r.add("services", services);
		r.add("timestamp", d.get("registered"));
		return r;
	}

	private JsonObject getFault(JsonObject in) {
		JsonObject catalogue = obj(store, "faultCatalogue");
		String id = str(in, "faultId");
		if (id == null || !catalogue.has(id))
			return reply(FAILURE);
		JsonObject c = catalogue.getAsJsonObject(id), r = reply(SUCCESS);
		for (String k : new String[] { "title", "brief", "sol" })
			r.addProperty(k, str(c, k));
		return r;
	}

	private JsonArray getCoolantData(JsonObject in) {
		JsonArray r = new JsonArray();
		JsonObject d = dongle(str(in, "devId"));
		if (d != null)
			for (JsonObject p : records(d, num(in, "from", Long.MIN_VALUE), num(in, "to", Long.MAX_VALUE))) {
				JsonObject o = new JsonObject();
				o.addProperty("coolantTemp", dbl(p, "coolant"));
				o.addProperty("timestamp", p.get("t").getAsLong());
				r.add(o);
			}
		return r;
	}

	// ---- trips

	private JsonArray getRecords(JsonObject in) {
		JsonArray r = new JsonArray();
		JsonObject d = dongle(str(in, "devId"));
		if (d != null)
			for (JsonObject p : records(d, num(in, "from", Long.MIN_VALUE), num(in, "to", Long.MAX_VALUE))) {
				JsonObject o = new JsonObject();
				o.addProperty("latitude", dbl(p, "lat"));
				o.addProperty("longitude", dbl(p, "lng"));
				o.addProperty("timestamp", p.get("t").getAsLong());
				o.addProperty("speedKph", Math.round(dbl(p, "speed")));
				o.addProperty("harshAcceleration", num(p, "harshAcc", 0));
				o.addProperty("harshBrake", num(p, "harshBrake", 0));
				o.addProperty("hardCorning", num(p, "hardCorner", 0));
				r.add(o);
			}
		return r;
	}

	private JsonObject getCurrentTrip(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		if (deactivated(d))
			return reply(DEACTIVATED);
		List<Trip> trips = trips(d);
		if (trips.isEmpty())
			return reply(FAILURE);
		Trip t = trips.get(trips.size() - 1), before = trips.size() > 1 ? trips.get(trips.size() - 2) : null;
		JsonObject r = tripJson(t, before, false);
		r.addProperty("rspCode", SUCCESS);
		if (t.running)
			r.addProperty("endTimestamp", before == null ? 0 : before.end);
		r.addProperty("speedKph", Math.round(dbl(t.last, "speed")));
		return r;
	}

	private JsonObject getTripRange(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		List<Trip> trips = trips(d);
		if (trips.isEmpty())
			return reply(FAILURE);
		JsonObject r = reply(SUCCESS);
		r.addProperty("endTimestamp", trips.get(trips.size() - 1).end);
		r.addProperty("startTimestamp1", trips.get(0).start);
		return r;
	}

	/** A page of the trips that start in the window, newest first; no trips array when the dongle has none at all. */
	private JsonObject getTrips(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		List<Trip> all = trips(d);
		JsonObject r = reply(SUCCESS);
		r.addProperty("startTimestamp", num(in, "from", 0));
		if (all.isEmpty())
			return r;
		List<Trip> window = window(all, in);
		int index = (int) num(in, "index", 0), count = (int) num(in, "count", 5), end = Math.min(window.size(), index + count);
		JsonArray page = new JsonArray();
		for (int i = window.size() - 1 - index; i >= window.size() - end; i--) {
			Trip t = window.get(i);
			int at = all.indexOf(t);
			page.add(tripJson(t, at > 0 ? all.get(at - 1) : null, true));
		}
		r.add("trips", page);
		r.addProperty("pending", end < window.size());
		r.addProperty("index", String.valueOf(Math.max(index, end)));
		return r;
	}

	private JsonObject getTripSummary(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		JsonObject r = new JsonObject();
		if (d == null)
			return r;
		List<Trip> window = window(trips(d), in);
		if (window.isEmpty())
			return r;
		double km = 0, fuel = 0, cost = 0, top = 0;
		long sec = 0;
		for (Trip t : window) {
			km += t.km;
			fuel += t.fuel;
			cost += t.cost;
			sec += t.end - t.start;
			top = Math.max(top, t.top);
		}
		r.addProperty("distanceKm", dec(km));
		r.addProperty("fuelConsumed", dec(fuel));
		r.addProperty("cost", whole(cost));
		r.addProperty("economy", whole(fuel > 0 ? km / fuel : 0));
		r.addProperty("avgSpeed", whole(sec > 0 ? km * 3600 / sec : 0));
		r.addProperty("maxSpeed", whole(top));
		return r;
	}

	/**
	 * The badges of General.Badge whose rule the dongle's trips meet, each with how many times:
	 * Kick Starter once a trip is completed, I'm so social per share, Firing things up per day with
	 * 10 completed trips, Driveaholic per 8 hours driven, Knight Rider per 6 hours driven at night.
	 */
	private JsonArray getBadges(JsonObject in) {
		JsonArray r = new JsonArray();
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return r;
		int completed = 0;
		long driven = 0, night = 0;
		Map<LocalDate, Integer> perDay = new HashMap<>();
		for (Trip t : trips(d)) {
			driven += t.end - t.start;
			night += t.nightSec;
			if (!t.running) {
				completed++;
				perDay.merge(Instant.ofEpochSecond(t.start).atZone(zone).toLocalDate(), 1, Integer::sum);
			}
		}
		badge(r, KICK_STARTER, Math.min(completed, 1));
		badge(r, I_M_SO_SOCIAL, num(d, "social", 0));
		badge(r, FIRING_THINGS_UP, perDay.values().stream().filter(n -> n >= 10).count());
		badge(r, DRIVEAHOLIC, driven / (8 * 3600));
		badge(r, KNIGHT_RIDER, night / (6 * 3600));
		return r;
	}

	private static void badge(JsonArray r, int id, long count) {
		if (count > 0) {
			JsonObject b = new JsonObject();
			b.addProperty("badgeId", String.valueOf(id));
			b.addProperty("badgeCount", String.valueOf(count));
			r.add(b);
		}
	}

	private JsonObject social(JsonObject in) {
		JsonObject d = dongle(str(in, "devId"));
		if (d == null)
			return reply(DEVICE_INVALID);
		d.addProperty("social", num(d, "social", 0) + 1);
		return reply(SUCCESS);
	}

	/** A trip's figures worked out from its records. */
	class Trip {
		JsonObject first, last;
		long start, end, idleSec, nightSec;
		double km, fuel, cost, top, load, rpm;
		long harshAcc, harshBrake, hardCorner;
		boolean running;

		Trip(JsonObject t, JsonArray recs) {
			fuel = dbl(t, "fuel");
			cost = dbl(t, "cost");
			running = flag(t, "running");
			for (JsonElement e : recs) {
				JsonObject p = e.getAsJsonObject();
				long time = p.get("t").getAsLong();
				if (first == null) {
					first = p;
					start = time;
				} else {
					long gap = time - end;
					km += km(dbl(last, "lat"), dbl(last, "lng"), dbl(p, "lat"), dbl(p, "lng"));
					if (dbl(last, "speed") == 0)
						idleSec += gap;
					int hour = Instant.ofEpochSecond(end).atZone(zone).getHour();
					if (hour >= 20 || hour < 6)
						nightSec += gap;
				}
				top = Math.max(top, dbl(p, "speed"));
				load += dbl(p, "load");
				rpm += dbl(p, "rpm");
				harshAcc += num(p, "harshAcc", 0);
				harshBrake += num(p, "harshBrake", 0);
				hardCorner += num(p, "hardCorner", 0);
				last = p;
				end = time;
			}
			load /= recs.size();
			rpm /= recs.size();
		}

		double avgSpeed() {
			return end > start ? km * 3600 / (end - start) : 0;
		}

		double economy() {
			return fuel > 0 ? km / fuel : 0;
		}
	}

	private JsonObject tripJson(Trip t, Trip before, boolean full) {
		JsonObject o = new JsonObject();
		o.addProperty("startTimestamp", t.start);
		o.addProperty("endTimestamp", t.end);
		o.addProperty("startLatitude", str(t.first, "lat"));
		o.addProperty("startLongitude", str(t.first, "lng"));
		o.addProperty("endLatitude", str(t.last, "lat"));
		o.addProperty("endLongitude", str(t.last, "lng"));
		o.addProperty("distanceKm", dec(t.km));
		o.addProperty("fuelConsumed", dec(t.fuel));
		o.addProperty("duration", t.end - t.start);
		o.addProperty("avgSpeed", whole(t.avgSpeed()));
		o.addProperty("economy", whole(t.economy()));
		if (before != null)
			o.addProperty("economyPre", whole(before.economy()));
		if (full) {
			o.addProperty("cost", whole(t.cost));
			o.addProperty("topSpeed", whole(t.top));
			o.addProperty("engineLoad", Math.round(t.load));
			o.addProperty("engineRpm", Math.round(t.rpm));
			o.addProperty("idleSec", t.idleSec);
			o.addProperty("harshAcceleration", t.harshAcc);
			o.addProperty("harshBrake", t.harshBrake);
			o.addProperty("hardCorning", t.hardCorner);
		}
		return o;
	}

	/** The dongle's trips that have records, oldest first. */
	private List<Trip> trips(JsonObject d) {
		List<Trip> r = new ArrayList<>();
		for (JsonElement e : arr(d, "trips")) {
			JsonArray recs = arr(e.getAsJsonObject(), "records");
			if (recs.size() > 0)
				r.add(new Trip(e.getAsJsonObject(), recs));
		}
		r.sort((a, b) -> Long.compare(a.start, b.start));
		return r;
	}

	private static List<Trip> window(List<Trip> trips, JsonObject in) {
		long from = num(in, "from", Long.MIN_VALUE), to = num(in, "to", Long.MAX_VALUE);
		List<Trip> r = new ArrayList<>();
		for (Trip t : trips)
			if (t.start >= from && t.start <= to)
				r.add(t);
		return r;
	}

	/** The dongle's records in the window, in time order. */
	private static List<JsonObject> records(JsonObject d, long from, long to) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement t : arr(d, "trips"))
			for (JsonElement e : arr(t.getAsJsonObject(), "records")) {
				long time = e.getAsJsonObject().get("t").getAsLong();
				if (time >= from && time <= to)
					r.add(e.getAsJsonObject());
			}
		r.sort((a, b) -> Long.compare(a.get("t").getAsLong(), b.get("t").getAsLong()));
		return r;
	}

	/** Great-circle distance in km (haversine). */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	// ---- store access

	JsonObject users() {
		return store.getAsJsonObject("users");
	}

	JsonObject dongles() {
		return store.getAsJsonObject("dongles");
	}

	JsonObject dongle(String devId) {
		return devId != null && dongles().has(devId) ? dongles().getAsJsonObject(devId) : null;
	}

	private static boolean deactivated(JsonObject d) {
		return flag(d, "deactivated");
	}

	/** The member, or an empty one that isn't added. */
	static JsonObject obj(JsonObject o, String k) {
		return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
	}

	static JsonArray arr(JsonObject o, String k) {
		return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	static long num(JsonObject o, String k, long absent) {
		String s = str(o, k);
		try {
			return s == null || s.isEmpty() ? absent : (long) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return absent;
		}
	}

	static double dbl(JsonObject o, String k) {
		String s = str(o, k);
		return s == null ? 0 : Double.parseDouble(s);
	}

	static boolean flag(JsonObject o, String k) {
		return str(o, k) != null && o.get(k).getAsBoolean();
	}

	static JsonObject reply(int rspCode) {
		JsonObject r = new JsonObject();
		r.addProperty("rspCode", rspCode);
		return r;
	}

	static String dec(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String whole(double v) {
		return String.valueOf(Math.round(v));
	}
}
