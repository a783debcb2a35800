/*
 * Declares a class with no properties or methods, so its instances carry no data.
 */
package com.torvolin.model.api

class LiveListingData {

}
