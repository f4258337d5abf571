/*
 * Serializes an AddPlaceRequest into a Parcel and rebuilds it from one, serving as the
 * Parcelable.Creator for that type. The static writer tags each value with a numeric field id: 1
 * to 6, plus 1000 for the version. The reader walks the parcel up to its end offset and switches
 * on each header's id to fill local variables, then passes them to the constructor. The two sides
 * stay compatible only while their id numbers agree.
 */
package com.google.android.gms.location.places;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.c_2;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class e_2 implements Parcelable.Creator {
  static void a(AddPlaceRequest request, Parcel parcel, int flags)
  {
    int start = c_2.a(parcel);
    // The value written under id 1 is read back as name, and the one under id 1000 is read back as
    // the version, which the constructor takes first.
    c_2.a(parcel, 1, request.a(), false);
    c_2.a(parcel, 1000, request.a);
    c_2.a(parcel, 2, request.b(), flags, false);
    c_2.a(parcel, 3, request.c(), false);
    c_2.a(parcel, 4, request.d(), false);
    c_2.a(parcel, 5, request.e(), false);
    c_2.a(parcel, 6, request.f(), flags, false);
    c_2.a(parcel, start);
  }
  
  public AddPlaceRequest a(Parcel parcel)
  {
    // A field missing from the parcel keeps its default, 0 for the version and null for the rest,
    // and reaches the constructor that way.
    int version = 0;
    int end = a_2.b(parcel);
    ArrayList types = null;
    Uri uri = null;
    String phoneNumber = null;
    String address = null;
    LatLng latLng = null;
    String name = null;
    while (parcel.dataPosition() < end)
    {
      int header = a_2.a(parcel);
      switch (a_2.a(header))
      {
      case 1:
        name = a_2.o(parcel, header);
        break;
      case 2:
        latLng = (LatLng)a_2.a(parcel, header, LatLng.CREATOR);
        break;
      case 3:
        address = a_2.o(parcel, header);
        break;
      case 4:
        types = a_2.B(parcel, header);
        break;
      case 5:
        phoneNumber = a_2.o(parcel, header);
        break;
      case 6:
        uri = (Uri)a_2.a(parcel, header, Uri.CREATOR);
        break;
      case 1000:
        version = a_2.g(parcel, header);
        break;
      // Every id other than 1 to 6 and 1000 is handed to a_2.b here, so an unknown id does not
      // stop the loop.
      default: 
        a_2.b(parcel, header);
        break;
      }
    }
    // After the loop the read position must sit exactly at end; any other position fails the read
    // with b_2.
    if (parcel.dataPosition() != end)
    {
      throw new b_2("Overread allowed size end=" + end, parcel);
    }
    // The constructor order (version, name, latLng, address, types, phoneNumber, uri) differs from
    // the field id order.
    return new AddPlaceRequest(version, name, latLng, address, types, phoneNumber, uri);
  }
  
  public AddPlaceRequest[] a(int size)
  {
    return new AddPlaceRequest[size];
  }

  /**
   * Both Creator methods only delegate to the typed a overloads.
   */
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return a(size);
  }
}
