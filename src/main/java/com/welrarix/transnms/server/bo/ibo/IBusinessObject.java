package com.welrarix.transnms.server.bo.ibo;

public interface IBusinessObject {
}
