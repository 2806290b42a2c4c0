/*
 * Process-wide static list of product ID strings, created on the first add; delete and clear do
 * nothing before that. Duplicates are kept, and deleteProduct removes only the first equal entry.
 */
package com.obdarex.wealthnav.bzutils;

import java.util.ArrayList;

public class AddProductService {
	static public ArrayList<String> productList;
	static public void addProduct(String productID)
	{
		if(productList==null)
			productList = new ArrayList<String>();
		productList.add(productID);
	} 
	
	static public void addAllProduct(ArrayList<String> newList)
	{
		if(productList==null)
			productList = new ArrayList<String>();
		for(int i=0;i<newList.size();i++)
			productList.add(newList.get(i));
	} 
	
	static public void deleteProduct(String productID)
	{
		if(productList!=null)
			productList.remove(productID);
	} 
	
	static public void clearProduct()
	{
		if(productList!=null)
			productList.clear();
	} 
}
