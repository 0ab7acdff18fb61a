/*
 * Gson fills the object by field name, and the same class is the entry type of every nested array.
 * Fields whose key is missing from a reply keep their Java defaults. The app keeps its own per-row
 * state in fields beside the server values. A Parcel round trip keeps only the five values that
 * writeToParcel writes.
 */
package com.lorvidex.smart.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every reply of the server, read by Gson from JSON: a single object, an entry of one of its
 * arrays (trips, notification, engine, coolant, battery, services) or an entry of a reply that is
 * an array (records, brands, badges...). A record travels to MapsFragment in a Bundle, so the
 * class is Parcelable over the record fields that screen reads.
 */
public class ResponseParameter implements Parcelable {

	/**
	 * A primitive reads 0 or false when the reply lacks its key, so a missing rspCode cannot be
	 * told apart from a code of 0. Double and String fields stay null instead.
	 */
	private int rspCode;
	private String devId;
	private String vehicleId;
	/**
	 * If the reply omits a nested array such as trips, the array is null, not empty, so callers
	 * must check before reading its length.
	 */
	private ResponseParameter[] trips;
	private String brandId;
	private String brandName;
	private String model;
	private String type;
	private String year;
	private String vin;
	private String maxMileage;
	private int devState;
	private int ignitionState;
	private String count;
	private ResponseParameter[] notification;
	private String id;
	private String category;
	private String title;
	private String message;
	private String timestamp;
	private int engineCount;
	private int coolantCount;
	private int batteryCount;
	private int serviceCount;
	/**
	 * Latitude and longitude are boxed the same way, so their getters can return null, and
	 * unboxing a null value into a double throws.
	 */
	private Double coolantTemp;
	private String batteryVolts;
	private String batteryLevel;
	private Double latitude;
	private Double longitude;
	private String cost;
	private ResponseParameter[] engine;
	private ResponseParameter[] coolant;
	private ResponseParameter[] battery;
	private ResponseParameter[] services;
	private String faultId;
	private String brief;
	private String sol;
	private int status;
	private String lastUpdateTimestamp;
	private String name;
	private String address;
	private String contactPhone;
	private String distanceKm;
	private String speedKph;
	private int harshAcceleration;
	private int harshBrake;
	private int hardCorning;
	private long startTimestamp;
	private long endTimestamp;
	private String startTimestamp1;
	private String startLatitude;
	private String startLongitude;
	private String endLatitude;
	private String endLongitude;
	private String fuelConsumed;
	private long duration;
	private String avgSpeed;
	private String maxSpeed;
	private String topSpeed;
	private String economy;
	private String economyPre;
	private String engineLoad;
	private String engineRpm;
	private double idleSec;
	private boolean pending;
	private String index;
	private String badgeId;
	private String badgeCount;
	private String displayName;
	private String emergencyNumber;
	private boolean accidentAlert;
	private boolean devRemovalAlert;
	private boolean allowNoti;

	// The app's own state of a trip or a list row, kept beside the reply's figures.
	private transient Bitmap mapImage;
	/**
	 * mapImage above is transient, so Gson neither reads nor writes it. These fields are not
	 * transient, so Gson would fill them from reply keys with the same names and would write them
	 * if the object were ever serialized.
	 */
	private String path;
	private String calTime;
	private boolean getRecordsRequested;
	private String startAddress;
	private String endAddress;
	/**
	 * Not parcelled: a record rebuilt from a Bundle comes back unselected, with no path or
	 * addresses.
	 */
	private boolean selected;
	private ResponseParameter[] mResponseParameter;

	/**
	 * Declaring the Parcel constructor removes the implicit no-argument one, so this one must be
	 * written out for Gson and for callers that build an empty record.
	 */
	public ResponseParameter() {
	}

	public int getRspCode() {
		return rspCode;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public ResponseParameter[] getTrips() {
		return trips;
	}

	public void setTrips(ResponseParameter[] trips) {
		this.trips = trips;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getModel() {
		return model;
	}

	public String getType() {
		return type;
	}

	public String getYear() {
		return year;
	}

	public String getVin() {
		return vin;
	}

	public String getMaxMileage() {
		return maxMileage;
	}

	public int getDevState() {
		return devState;
	}

	public int getIgnitionState() {
		return ignitionState;
	}

	public String getCount() {
		return count;
	}

	public ResponseParameter[] getNotification() {
		return notification;
	}

	public String getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public int getEngineCount() {
		return engineCount;
	}

	public int getCoolantCount() {
		return coolantCount;
	}

	public int getBatteryCount() {
		return batteryCount;
	}

	public int getServiceCount() {
		return serviceCount;
	}

	public Double getCoolantTemp() {
		return coolantTemp;
	}

	public String getBatteryVolts() {
		return batteryVolts;
	}

	public String getBatteryLevel() {
		return batteryLevel;
	}

	public Double getLatitude() {
		return latitude;
	}

	/**
	 * This setter takes a primitive and so cannot restore null; after it runs, getLatitude never
	 * returns null.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCost() {
		return cost;
	}

	public ResponseParameter[] getEngine() {
		return engine;
	}

	public ResponseParameter[] getCoolant() {
		return coolant;
	}

	public ResponseParameter[] getBattery() {
		return battery;
	}

	public ResponseParameter[] getServices() {
		return services;
	}

	public String getFaultId() {
		return faultId;
	}

	public String getBrief() {
		return brief;
	}

	public String getSol() {
		return sol;
	}

	public int getStatus() {
		return status;
	}

	public String getLastUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public String getDistanceKm() {
		return distanceKm;
	}

	public String getSpeedKph() {
		return speedKph;
	}

	public int getHarshAcceleration() {
		return harshAcceleration;
	}

	public int getHarshBrake() {
		return harshBrake;
	}

	public int getHardCorning() {
		return hardCorning;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public String getStartTimestamp1() {
		return startTimestamp1;
	}

	public String getStartLatitude() {
		return startLatitude;
	}

	public String getStartLongitude() {
		return startLongitude;
	}

	public String getEndLatitude() {
		return endLatitude;
	}

	public String getEndLongitude() {
		return endLongitude;
	}

	public String getFuelConsumed() {
		return fuelConsumed;
	}

	public long getDuration() {
		return duration;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public String getTopSpeed() {
		return topSpeed;
	}

	public String getEconomy() {
		return economy;
	}

	public String getEconomyPre() {
		return economyPre;
	}

	public String getEngineLoad() {
		return engineLoad;
	}

	public String getEngineRpm() {
		return engineRpm;
	}

	public double getIdleSec() {
		return idleSec;
	}

	public boolean isPending() {
		return pending;
	}

	public String getIndex() {
		return index;
	}

	public String getBadgeId() {
		return badgeId;
	}

	public String getBadgeCount() {
		return badgeCount;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmergencyNumber() {
		return emergencyNumber;
	}

	public boolean isAccidentAlert() {
		return accidentAlert;
	}

	public boolean isDevRemovalAlert() {
		return devRemovalAlert;
	}

	public boolean isAllowNoti() {
		return allowNoti;
	}

	/**
	 * Returns null until setMapImage is called, for a fresh reply and after a Parcel round trip
	 * alike, because the Bitmap is never read from JSON or parcelled.
	 */
	public Bitmap getMapImage() {
		return mapImage;
	}

	public void setMapImage(Bitmap mapImage) {
		this.mapImage = mapImage;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCalTime() {
		return calTime;
	}

	public void setCalTime(String calTime) {
		this.calTime = calTime;
	}

	public boolean isGetRecordsRequested() {
		return getRecordsRequested;
	}

	public void setGetRecordsRequested(boolean getRecordsRequested) {
		this.getRecordsRequested = getRecordsRequested;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ResponseParameter[] getmResponseParameter() {
		return mResponseParameter;
	}

	public void setmResponseParameter(ResponseParameter[] mResponseParameter) {
		this.mResponseParameter = mResponseParameter;
	}

	/**
	 * Reads the five values in exactly the order that writeToParcel writes them. Parcel data has
	 * no keys, so the two methods must change together. All other fields come back as 0, false or
	 * null.
	 */
	protected ResponseParameter(Parcel in) {
		// readValue pairs with writeValue, so a null latitude comes back as null rather than 0.
		latitude = (Double) in.readValue(Double.class.getClassLoader());
		longitude = (Double) in.readValue(Double.class.getClassLoader());
		harshAcceleration = in.readInt();
		harshBrake = in.readInt();
		hardCorning = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(latitude);
		dest.writeValue(longitude);
		dest.writeInt(harshAcceleration);
		dest.writeInt(harshBrake);
		dest.writeInt(hardCorning);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flag is set.
		return 0;
	}

	/**
	 * Android looks up this field by the exact name CREATOR to rebuild records from a Bundle.
	 * newArray serves typed arrays.
	 */
	public static final Creator<ResponseParameter> CREATOR = new Creator<ResponseParameter>() {
		@Override
		public ResponseParameter createFromParcel(Parcel in) {
			return new ResponseParameter(in);
		}

		@Override
		public ResponseParameter[] newArray(int size) {
			return new ResponseParameter[size];
		}
	};
}
