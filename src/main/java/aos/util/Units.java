package aos.util;

public class Units{
    /**
     * Earth radii in metres used by the ellipse radius formula below.
     */
    final public static double EQUATOR_RADIUS = 6378170; // m
    final public static double POLAR_RADIUS = 6356790; // m

    final public static int SECS_PER_MIN = 60;
    /**
     * This is 60*60 = 3600 seconds.
     */
    final public static int SECS_PER_HOUR = SECS_PER_MIN * SECS_PER_MIN; 
    // metres per foot
    final public static double METRES_PER_FOOT = .304800;

    // metres per nautical mile
    final public static int METRES_PER_NMILE = 1852;

    // feet per nautical mile
    final public static double FEET_PER_NMILE = 6076.115485564304;

                           
    // Take a latitude in *radians* and returns the radius of that circle
    public static double calculateRadius(double lat){
	double _distVert = java.lang.Math.cos(lat) / EQUATOR_RADIUS;
	double _distHoriz = java.lang.Math.sin(lat) / POLAR_RADIUS;
	return(java.lang.Math.sqrt(1 / (_distVert * _distVert + _distHoriz * _distHoriz)));
    }

    // Converts degrees to radians
    public static double degreesToRadians(double deg) {
	return(deg / 180.0 * Math.PI);
    }

    // Converts radians to degrees
    public static double radiansToDegrees(double rad) {
	return(rad * 180.0 / Math.PI);
    }

    // converts from navigational degrees to mathematical degrees
    public static double convertDegrees(double deg) {
	return((450.0d - deg) % 360);
    }

    // converts from navigational radians to mathematical radians
    public static double convertRadians(double rad) {
	return((7.853981633974483 - rad) % (2 * Math.PI));
    }

    // Converts a value in feet to its equivalent in metres.
    public static double feetToMetres(double feet) {
	return(feet * METRES_PER_FOOT);
    }

    // Converts a value in metres to its equivalent in feet.
    public static double metresToFeet(double metres) {
	return(metres / METRES_PER_FOOT);
    }    

    // Converts a value in nautical miles to its equivalent in metres.
    public static double nMilesToMetres(double nMiles) {
	return(nMiles * METRES_PER_NMILE);
    }

    // Converts a value in metres to its equivalent in nautical miles.
    public static double metresToNMiles(double metres) {
	return(metres / METRES_PER_NMILE);
    }    

    // Converts a value in nautical miles to its equivalent in feet.
    public static double nMilesToFeet(double nMiles) {
	return(nMiles * FEET_PER_NMILE);
    }

    // Converts a value in feet to its equivalent in nautical miles. 
    public static double feetToNMiles(double feet) {
	return(feet / FEET_PER_NMILE);
    }    

    // Converts a value in knots to its equivalent in metres per second.
    public static double knotsToMetresPerSec(double knots) {
	// One knot is 1852/3600, about 0.514 m/s.
	return(nMilesToMetres(knots) / SECS_PER_HOUR);
    }

    // Converts a value in metres per second to its equivalent in knots.
    public static double metresPerSecToKnots(double mps) {
	return(metresToNMiles(mps) * SECS_PER_HOUR);
    }    

    // Converts a value in feet per minute to its equivalent in metres per second.
    public static double feetPerMinToMetresPerSec(double fpm) {
	// For example 60 ft/min is 18.288/60 = 0.3048 m/s.
	return(feetToMetres(fpm) / SECS_PER_MIN);
    }

    // Converts a value in metres per second to its equivalent in feet per minute.
    public static double metresPerSecToFeetPerMin(double mps) {
	return(metresToFeet(mps) * SECS_PER_MIN);
    }    

    // takes a metres distance at the equator and returns the equivalent in radians
    public static double metresToRadians(double metres) {
	return(metresToRadians(metres, 0, 0));
    }

    // takes a metres distance at a latitude, its altitude, and returns the equivalent in radians
    // metres : metres at a latitude
    // lat : latitude in radians where that distance is measured
    // alt : altitude above mean sea surface
    public static double metresToRadians(double metres, double lat, double alt) {
	return(metres/(calculateRadius(lat)+alt));
    }

    // takes a radians distance at the equator and returns the equivalent in metres
    public static double radiansToMetres(double rad) {
	return(radiansToMetres(rad, 0, 0));
    }

    // takes a radians distance at a latitude, its altitude, and returns the equivalent in metres
    // rad : radians at a latitude
    // lat : latitude in radians where that distance is measured
    // alt : altitude above mean sea surface
    public static double radiansToMetres(double rad, double lat, double alt) {
	return(rad*(calculateRadius(lat)+alt));
    }

    // Constrains a given value to an inclusive range.  If the range is
    // degrees or radians, then the range will be applied with wrapping.
    public static double constrain(double value, double min, double max) {
	if (value < min)
	    return(constrain(max - (min - value), min, max));
	
	if (value > max)
	    return(constrain(min + (value - max), min, max));
	
	return(value);
    }

    // Constrains a given angle to the inclusive radian range 0..2*PI, with wrapping.
    public static double constrainAngle(double value) {
	return(constrain(value, 0, 2 * Math.PI));
    }
}
