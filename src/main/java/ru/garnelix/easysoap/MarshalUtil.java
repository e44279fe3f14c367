package ru.garnelix.easysoap;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.ksoap2.serialization.Marshal;

/**
 * Класс хранит пары типов значений и соответствующий им класс Marshal.
 */

public class MarshalUtil {
	
	/**
	 * Keyed by the exact Class, so a lookup for a subclass or interface does not find the entry
	 * registered for a parent type.
	 */
	private Map<Class, Class<? extends Marshal>> marshallers = new HashMap<Class, Class<? extends Marshal>>();
	
	/**
	 * Записать, какой маршаллер используется для данного типа поля
	 * @param marshaledType тип данных поля
	 * @param marshallerType класс сериализатора
	 */
	public void addMarshaller(@NonNull Class marshaledType, @NonNull Class<? extends Marshal> marshallerType){
		// Registering the same type again replaces the earlier marshaller.
		marshallers.put(marshaledType, marshallerType);
	}

	/**
	 * Получить класс-сериализатор для данного типа поля
	 * @param type тип
	 * @return класс-сериализатор или null, если он не задан
	 */
	public Class <? extends Marshal> getMarshaller(@NonNull Class type ){
		return marshallers.get(type);
	}
	
	/**
	 * Убрать данные о классе-сериализаторе для данного типа
	 * @param type тип
	 */
	public void removeMarshaller(@NonNull Class type){
		marshallers.remove(type);
	}
}
