package com.fenvatra.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A generic data-access contract keyed by Long ids, while DbModel ids are int. Every write and
 * lookup may throw DAOException. fromCursor and values convert between database rows and objects.
 */
public interface DAO<T> {
	
	/**
	 * Columna que contiene el id
	 */
	String ID = "_id";
	
	/**
	 * Permite crear un objeto en BD.
	 * @param t El registro a crear.
	 */
	void create(T t) throws DAOException;
	
	/**
	 * Elimina un objeto de la BD.
	 * @param idObject El id del registro a eliminar.
	 */
	void delete(Long idObject) throws DAOException;
	
	/**
	 * Actualiza un objeto en BD.
	 * @param t El registro a actualizar.
	 */
	void update(T t) throws DAOException;
	
	/**
	 * Crea o actualiza un registro en la BD.
	 * @param t El registro a actualizar.
	 */
	void createOrUpdate(T t) throws DAOException;
	
	/**
	 * Busca un registro en la BD.
	 * @param id El id de registro a buscar
	 * @return El registro con el id pasado o null si no existe
	 */
	T findByPrimaryKey(Long id) throws DAOException;
	
	/**
	 * Permite verificar la existencia de un registro en la BD.
	 * @param id El id del registro a buscar.
	 * @return True,si existe un registro con el id dado. False, de lo contrario.
	 */
	boolean exists(Long id) throws DAOException;
	
	/**
	 * Obtiene un objeto objeto desde un cursor
	 * @param c El cursor de donde obtener los datos
	 * @return El objeto generado con los datos del cursor.
	 */
	T fromCursor(Cursor c);
	
	/**
	 * Obtiene un objeto ContentValues desde un objeto.
	 * @param t El objeto usado para sacar los valores.
	 * @return El objeto ContentValues con los valores para insertar en BD.
	 */
	ContentValues values(T t);
}
