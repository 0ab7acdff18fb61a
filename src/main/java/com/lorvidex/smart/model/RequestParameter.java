/*
 * Each field starts null and changes only through its setter; Gson skips null fields and names
 * each JSON key after its field. Of all the values, only from can be read back.
 */
package com.lorvidex.smart.model;

/**
 * The body of every request, written by Gson as JSON. Fields left null are not sent, so a
 * request carries only what its caller set (an index of 0 is left out of getTrips this way).
 */
public class RequestParameter {

	/**
	 * The JSON keys are these exact field names, including odd ones such as aModel, zClass and
	 * lat1, so renaming a field changes what the server receives.
	 */
	private String devId;
	private String emailId;
	private String dongleId;
	private String displayName;
	private String contactPhone;
	private String emergencyNumber;
	private String gcmId;
	private String aModel;
	private String regKey;
	private String brandId;
	private String brand;
	private String model;
	private String type;
	private String year;
	private String licencePlate;
	/**
	 * These are boxed so that an unset value stays null and is not sent. The primitive setters
	 * below box their argument, so once one of them is called its field is always sent, even for 0
	 * or false.
	 */
	private Integer maxMileage;
	private Integer fuelType;
	private String count;
	private Long from;
	private Long to;
	private Integer index;
	private String id;
	private String category;
	private String faultId;
	private String state;
	private Boolean accidentAlert;
	private Boolean devRemovalAlert;
	private Boolean allowNoti;
	private Boolean zClass;
	private Double lat1;
	private Double lng1;

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public void setDongleId(String dongleId) {
		this.dongleId = dongleId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setEmergencyNumber(String emergencyNumber) {
		this.emergencyNumber = emergencyNumber;
	}

	public void setGcmId(String gcmId) {
		this.gcmId = gcmId;
	}

	public void setaModel(String aModel) {
		this.aModel = aModel;
	}

	public void setRegKey(String regKey) {
		this.regKey = regKey;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setLicencePlate(String licencePlate) {
		this.licencePlate = licencePlate;
	}

	/**
	 * This is the only numeric setter that takes a boxed value, so passing null here clears an
	 * earlier value; the int, long and double setters cannot clear theirs.
	 */
	public void setMaxMileage(Integer maxMileage) {
		this.maxMileage = maxMileage;
	}

	public void setFuelType(int fuelType) {
		this.fuelType = fuelType;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * Returns null if setFrom was never called; unboxing that into a long throws
	 * NullPointerException.
	 */
	public Long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public void setTo(long to) {
		this.to = to;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setFaultId(String faultId) {
		this.faultId = faultId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setAccidentAlert(boolean accidentAlert) {
		this.accidentAlert = accidentAlert;
	}

	public void setDevRemovalAlert(boolean devRemovalAlert) {
		this.devRemovalAlert = devRemovalAlert;
	}

	public void setAllowNoti(boolean allowNoti) {
		this.allowNoti = allowNoti;
	}

	public void setzClass(boolean zClass) {
		this.zClass = zClass;
	}

	public void setLat1(double lat1) {
		this.lat1 = lat1;
	}

	public void setLng1(double lng1) {
		this.lng1 = lng1;
	}
}
