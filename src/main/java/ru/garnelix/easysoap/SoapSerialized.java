package ru.garnelix.easysoap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.NonNull;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import ru.garnelix.easysoap.annotations.SoapField;
import ru.garnelix.easysoap.annotations.SoapObject;
import ru.garnelix.easysoap.exception.ObjectIsNotSoapObjectException;
import ru.garnelix.easysoap.exception.ParsingException;

class SoapSerialized<T> {

	private T object;	//оборачиваемый объект
	private List<Field> fields;	//поля объекта с аннотацией @SoapField
	private String namespace;	//пространство имен

	public SoapSerialized(@NonNull T object){
		SoapObject annotation = object.getClass().getAnnotation(SoapObject.class);
		if (annotation == null){
			throw new ObjectIsNotSoapObjectException();
		}
		
		this.object = object;
		
		// An empty annotation namespace falls back to the Java package name, e.g.
		// "com.example.dto".
		String namespace = (annotation.namespace() == null || annotation.namespace().isEmpty()) ? object.getClass().getPackage().getName() : annotation.namespace();
		parse(namespace);
	}
	
	/**
	 * The given namespace is used as is, ignoring the class annotation.
	 */
	public SoapSerialized(@NonNull T object, @NonNull String namespace){
		if (!object.getClass().isAnnotationPresent(SoapObject.class)){
			throw new ObjectIsNotSoapObjectException();
		}
		
		this.object = object;
		parse(namespace);
	}
	
	//парсинг объекта
	private void parse(String namespace){
		//пространство имен
		this.namespace = namespace;
		
		//список полей
		List<Field> fields = Arrays.asList(object.getClass().getDeclaredFields());
		
		//оставляем только нужные поля
		List<Field> filteredList = new ArrayList<Field>(fields.size());
		// getDeclaredFields skips inherited fields, so superclass @SoapField fields are never
		// serialized or parsed.
		for (Field field: fields){
			if (field.isAnnotationPresent(SoapField.class)){
				filteredList.add(field);
				
				//разрешаем доступ к полям
				field.setAccessible(true);
			}
		}
		this.fields = filteredList;
	}
	
	//преобразование исходящего объекта в SoapObject
	public org.ksoap2.serialization.SoapObject getSoapObject() {
		//создаем SoapObject
		org.ksoap2.serialization.SoapObject soapObject = new org.ksoap2.serialization.SoapObject(namespace, object.getClass().getSimpleName());
		
		//добавляем к нему свойства исходного объекта 
		for (Field field: fields){
			PropertyInfo pi = new PropertyInfo();
			
			SoapField annotation = fillPropertyInfo(field, pi);
			
			// Null values and empty strings are left out of the request; only a required field
			// turns that into an exception.
			if (pi.getValue() != null && ! (field.getType().equals(String.class) && ((String)pi.getValue()).isEmpty())){
				//рекурсивно преобразуем в SoapObject, если исходное свойство помечено аннотацией @SoapObject
				if (field.getType().isAnnotationPresent(SoapObject.class)){
					
					//парсим вложенное значение
					SoapSerialized soapSerialized = null;
					// The field annotation's namespace takes priority; otherwise the nested class
					// resolves its own namespace.
					if (annotation.namespace().isEmpty()){
						soapSerialized = new SoapSerialized<Object>(pi.getValue());
					}
					else{
						soapSerialized = new SoapSerialized<Object>(pi.getValue(), annotation.namespace());
					}
					
					//подменяем аннотированный объект в SoapObject на полученный вложенный
					pi.setValue(soapSerialized.getSoapObject());
				}
				
				soapObject.addProperty(pi);
			}
			else {
				//если поле обязательное и пустое, выбрасываем исключение
				if (annotation.required()){
					throw new ParsingException("Required soap field " + pi.getName() + " of incoming object "
							+ soapObject.getName() + " is empty." );
				}
			}
		}
		
		
		return soapObject;
	}
	
	public void parseSoapObject(org.ksoap2.serialization.SoapObject soapObject) {
		// The namespace must match exactly; a mismatch throws before any field is written.
		if (! namespace.equals(soapObject.getNamespace())){
			throw new ParsingException("Namespace of incoming object " + soapObject.getName()
					+ " is \"" + soapObject.getNamespace()
					+ "\". Namespace \"" + namespace + "\" is expected." );
		}
		
		// Fields are written one by one, so an exception on a later field leaves earlier fields
		// already set.
		for (Field field: fields){
			PropertyInfo pi = new PropertyInfo();

			SoapField annotation = fillPropertyInfo(field, pi);
			
			//получаем значение поля по имени
			Object property = soapObject.hasProperty(pi.getName()) ? soapObject.getProperty(pi.getName()) : null;

			//если значение поля ненулевое и не пустое (если это строка), или явно записано, что поле может быть пустым. в противном случае выбрасываем исключение
			if (property != null && ! (property.getClass().equals(String.class) && ((String)property).isEmpty())
					&& ! (property instanceof SoapPrimitive && "".equals(((SoapPrimitive)property).getValue()))
					|| ! annotation.required() ){
				
				// Reached for a non-empty value or an optional field; an absent optional field
				// keeps its current Java value.
				if (property !=null){
					
					//рекурсивно преобразуем из SoapObject, если исходное свойство помечено аннотацией @SoapObject
					if (field.getType().isAnnotationPresent(SoapObject.class)){
						
						if (! (property instanceof org.ksoap2.serialization.SoapObject)){
							throw new ParsingException("Soap field " + pi.getName() + " of incoming object "
									+ soapObject.getName() + " is not soap object." );
						}
						
						try {
							SoapSerialized ssProperty = null;
							// The nested type needs a no-argument constructor to be filled from
							// the SoapObject.
							Object instance = field.getType().newInstance();
							if (annotation.namespace().isEmpty()){
								ssProperty = new SoapSerialized<Object>(instance); 
							}
							else{
								ssProperty = new SoapSerialized<Object>(instance, annotation.namespace());
							}
							ssProperty.parseSoapObject((org.ksoap2.serialization.SoapObject)property);
							// The field receives the filled Java instance, not the raw SoapObject.
							property = instance;
							
						} catch (InstantiationException e) {
							e.printStackTrace(); //TODO сделать что-то внятное по этому поводу 
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						
					}else{
						// A structured value is rejected for a field whose type is not
						// @SoapObject.
						if (property instanceof org.ksoap2.serialization.SoapObject){
							throw new ParsingException("Required soap field " + pi.getName() + " of incoming object "
									+ soapObject.getName() + " is not soap object." );
						}
					}
			

					
					//устанавливаем значение поля
					try {
						// The primitive is unwrapped with no type conversion, so the field type
						// must accept the value or Field.set throws IllegalArgumentException.
						if (property instanceof SoapPrimitive){							
							field.set(object, ((SoapPrimitive)property).getValue());
						}
						else{
							field.set(object, property);
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			else{
				throw new ParsingException("Required soap field " + pi.getName() + " of incoming object "
						+ soapObject.getName() + " is empty." );
			}
		}
	}
	
	//получение имени действия
	public String getAction(){
		// Used both as the SOAPAction suffix and as the element name of the serialized object.
		return object.getClass().getSimpleName();
	}
	
	public T getObject(){
		return object;
	}
	
	//формируем описание свойства на основе аннотации поля
	private SoapField fillPropertyInfo(Field field, PropertyInfo info){
		//получаем аннотацию поля
		SoapField soapField = field.getAnnotation(SoapField.class);
		
		//берем имя, если задано
		if (soapField.name().length() >0){
			info.name = soapField.name();
		}
		else{
			//или берем имя поля
			info.name = field.getName();
		}
		
		//если тип не задан, берем тип поля
		if (soapField.type().equals(SoapField.class)){
			// SoapField.class is the "not set" marker for the type attribute.
			info.type = field.getType();
		}
		else{
			//или берем заданный тип
			info.type = soapField.type();
		}
		
		//устанавливаем значение поля
		try {
			// Reads the current field value; in parsing only the name and namespace of this info
			// are used.
			info.setValue(field.get(object));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
				
		//устанавливаем пространство имен свойства, если задано
		if (soapField.namespace().length() >0){
			// The field's own namespace wins over the owning class namespace.
			info.setNamespace(soapField.namespace());
		}
		else{
			//или устанавливаем пространство имен класса-владельца поля
			info.setNamespace(namespace);
		}
		
		return soapField;
	}
	
	//занесем в envelope сведения о параметрах сериализации поля, если требуется (для классов Marshaller)
	public void fillEnvelopMappings(SoapSerializationEnvelope envelope, MarshalUtil marshalUtil){
		// A null annotated namespace makes the mapping use this object's own namespace.
		fillEnvelopMappings(envelope, marshalUtil, null);
	}
	
	//занесем в envelope сведения о параметрах сериализации поля, если требуется (для классов Marshaller)
	public void fillEnvelopMappings(SoapSerializationEnvelope envelope, MarshalUtil marshalUtil, String annotatedNameSpace){
		
		//регистрируем класс-сериализатор для объекта
		Class<? extends Marshal> marshalClass = marshalUtil.getMarshaller(object.getClass());
		if (marshalClass != null){
			//регистрируем сам класс-сериализатор
			try {
				String objectNamespace = (annotatedNameSpace != null && !annotatedNameSpace.isEmpty()) 
						? annotatedNameSpace : namespace;
				// The marshaller class needs a no-argument constructor; it is mapped under
				// namespace and class simple name.
				envelope.addMapping(objectNamespace, getAction(), object.getClass(), marshalClass.newInstance());
			} catch (InstantiationException e) {
				e.printStackTrace(); //TODO его что там вообще не будет? Нужно быть уверенным, или обрабатывать иначе
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		for (Field field: fields){
			
			Class<?> fieldType = field.getType();
			
			//рекурсивно добавляем в envelop классы-сериализаторы для свойства, если оно помечено аннотацией @SoapObject
			if (fieldType.isAnnotationPresent(SoapObject.class)){
				
				SoapField soapFieldAnnotation = field.getAnnotation(SoapField.class);
				String namespaceOfField = soapFieldAnnotation.namespace();
				
				//заносим в SoapSerialized класса данные о нейм спейсе
				try {
					// A throwaway instance of the field type is built just to walk its fields, so
					// nested @SoapObject types must not form a cycle.
					new SoapSerialized<>(fieldType.newInstance()).fillEnvelopMappings(envelope, marshalUtil, namespaceOfField);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
				//TODO вот тут нужно вместо класса поля занести в marshalUtil какой-то другой, позволяющий проставить нейм спейс
			}
			else {
				//регистрируем класс-сериализатор для поля, если он задан
				marshalClass = marshalUtil.getMarshaller(fieldType);
				if (marshalClass != null){
					//регистрируем сам класс-сериализатор
					try {
						// Plain field types with a registered marshaller register themselves
						// through Marshal.register.
						marshalClass.newInstance().register(envelope);
					} catch (InstantiationException e) {
						e.printStackTrace(); //TODO на что тут заменить - не понятно, нужно исследовать
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}}
