package com.elterix.home.entity;

import java.io.Serializable;

/**
 * The user of the care device service. Nothing reads its members.
 */
public class SmartUser implements Serializable
{
}
