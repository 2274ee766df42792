package brilato.behavior;

public enum EParameterTypes {

	Integer, Float;

	public static Class<?> getClass(EParameterTypes type) {
		switch (type) {
		case Integer:
			return Integer.class;
		case Float:
			return Float.class;
		}
		return null;
	}

	public static Class<?> getClass(String type){
		// The name must match a constant exactly; otherwise valueOf throws.
		return getClass(valueOf(type));
	}
	
	public static Object parseValue(EParameterTypes type, String value) {
		switch (type) {
		case Integer:
			try{
			return java.lang.Integer.parseInt(value);
			}catch(Exception e){ //If user inputs a float value instead of an integer turns the float to int
				// Truncates toward zero, so "2.7" gives 2; text that is not a number still throws.
				return (int)java.lang.Float.parseFloat(value);
			}
		case Float:
			return java.lang.Float.parseFloat(value);
		}
		
		return null;
	}
}
