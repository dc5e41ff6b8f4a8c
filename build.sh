#!/bin/sh -e
# Builds Capacitor, the resource APK and the app, then runs the tests.
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=target/deps
cap=node_modules/@capacitor/android/capacitor/src/main
for a in target/deps/*.aar; do
  d=target/aar/$(basename $a .aar)
  mkdir -p $d && unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && res="$res -S $d/res"
  pk=$pk$(sed -n 's/.*package="\([^"]*\)".*/:\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' target/aar/*/res/values/values.xml
mkdir -p target/gen
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S $cap/res $res --auto-add-overlay \
  -A src/main/assets -A $cap/assets -I target/deps/android-all-*.jar -F target/app.apk -m -J target/gen \
  --custom-package com.getcapacitor.android --extra-packages ${pk#:}
javac -d target/classes -cp "target/classes:target/deps/*" $(find $cap/java target/gen -name '*.java')
mvn -q test
